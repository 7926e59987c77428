/*
 * Request body that carries one payment agreement number string along with the DeviceParams
 * fields.
 */
package com.lorrenix.bentley.pay.transfer2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class PayNoRequest extends DeviceParams {
    /**
     * 商户付款协议号
     */
    @Expose
    @SerializedName(value = "payNo")
    public String payNo;

}
