/*
 * Request body for authentication, which adds the account and auth types, a serial number, an SMS
 * code, a card id and an amount to the DeviceParams fields.
 */
package com.lorrenix.bentley.pay.transfer2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 认证
 */
public class AuthRequest extends DeviceParams {

    @Expose
    @SerializedName(value = "accountType")
    public Integer accountType;

    @Expose
    @SerializedName(value = "authType")
    public Integer authType;// 认证类型
    @Expose
    @SerializedName(value = "authSerialNo")
    public String authSerialNo;// 手势密码（菜单设置手势密码传此值）
    @Expose
    @SerializedName(value = "msgCode")
    public String msgCode;// 短信验证码
    @Expose
    @SerializedName(value = "bankCardId")
    public Long bankCardId;// 银行卡id

    /**
     * The amount is sent as a string, so its format is whatever the caller writes. Every field
     * here is boxed or a String and stays null until set.
     */
    @Expose
    @SerializedName(value = "tranAmount")
    public String tranAmount;// 交易金额
}
