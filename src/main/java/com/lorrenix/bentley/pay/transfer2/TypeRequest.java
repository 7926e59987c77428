package com.lorrenix.bentley.pay.transfer2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 账务相关接口参数，带有类型
 */
public class TypeRequest extends AccountRequest {

    /**
     * 类型
     */
    @Expose
    @SerializedName(value = "type")
    public int type;
}
