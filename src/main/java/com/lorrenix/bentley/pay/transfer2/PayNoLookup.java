package com.lorrenix.bentley.pay.transfer2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 打款协议号
 */
public class PayNoLookup extends DeviceParams {
    /**
     * 打款协议号
     */
    @Expose
    @SerializedName(value = "payNo")
    public String payNo;
}
