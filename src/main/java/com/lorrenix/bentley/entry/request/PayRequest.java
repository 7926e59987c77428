/*
 * Device-parameter payment request holding an int payType that defaults to 0, an external payment
 * id string and a nullable isFeeCode integer.
 */
package com.lorrenix.bentley.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class PayRequest extends DeviceParams {

    @Expose
    @SerializedName("payType")
    public int payType;

    @Expose
    @SerializedName("extPayId")
    public String extPayId;

    @Expose
    @SerializedName("isFeeCode")
    public Integer isFeeCode;
}
