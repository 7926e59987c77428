/*
 * Request body sending a single type value under JSON key type; as an Integer it can be left null.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class TypeRequest2 extends DeviceParams {
    @Expose
    @SerializedName(value = "type")
    public Integer type;
}
