/*
 * Area entry read from JSON and shown through AreaOption. getName returns areaName and isEnabled
 * returns a local flag.
 */
package com.lorrenix.bentley.pay.transfer.bank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AreaItem implements AreaOption {
    @SerializedName("areaId")
    @Expose
    public String areaId;

    @SerializedName("areaName")
    @Expose
    public String areaName;

    @SerializedName("topareaCode")
    @Expose
    public String topareaCode;

    @SerializedName("oraAreaCode")
    @Expose
    public String oraAreaCode;

    public boolean enabled = true;

    @Override
    public String getName() {
        return areaName;
    }

    /**
     * Plain getter for topareaCode; not part of AreaOption.
     */
    public String getTopAreaCode() {
        return topareaCode;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
