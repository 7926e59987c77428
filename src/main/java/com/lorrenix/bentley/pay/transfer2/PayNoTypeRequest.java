package com.lorrenix.bentley.pay.transfer2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 账务相关接口参数，带有付款协议号，类型
 */
public class PayNoTypeRequest extends AccountRequest {

    /**
     * 商户付款协议号
     */
    @Expose
    @SerializedName(value = "payNo")
    public String payNo;
    /**
     * 类型
     */
    @Expose
    @SerializedName(value = "type")
    public int type;
}
