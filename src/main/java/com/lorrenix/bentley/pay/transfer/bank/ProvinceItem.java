/*
 * Province entry read from JSON and shown through AreaOption. getName returns provinceName.
 */
package com.lorrenix.bentley.pay.transfer.bank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProvinceItem implements AreaOption {

    @SerializedName("provinceCode")
    @Expose
    public String provinceCode;

    @SerializedName("provinceName")
    @Expose
    public String provinceName;

    @Override
    public String getName() {
        return provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    /**
     * Returns true in every case, unlike AreaItem, whose enabled flag can be changed.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }
}
