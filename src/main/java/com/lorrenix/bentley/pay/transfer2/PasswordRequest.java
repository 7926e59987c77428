/*
 * Password-setting request built on AccountRequest. It adds a password, an SMS code, a type, payNo
 * and payType, and both constructors simply forward to AccountRequest.
 */
package com.lorrenix.bentley.pay.transfer2;

import android.content.Context;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 密码相关接口参数，设置
 */
public class PasswordRequest extends AccountRequest {

    /**
     * Field initializers run after the super call in either constructor, so type starts as 2 and
     * payType as 0 however the object is built.
     */
    public PasswordRequest(Context context) {
        super(context);
    }

    public PasswordRequest() {
        super();
    }

    /**
     * 支付密码
     */
    @Expose
    @SerializedName(value = "password")
    public String password;

    /**
     * 短信验证码
     */
    @Expose
    @SerializedName(value = "messageCode")
    public String messageCode;

    /**
     * 类型，默认 2
     */
    @Expose
    @SerializedName(value = "type")
    public Integer type = 2;

    /**
     * payNo has no default and stays null unless set. The primitive payType below defaults to 0,
     * which matches neither of the documented values 1 and 2.
     */
    @Expose
    @SerializedName(value = "payNo")
    public String payNo;

    /**
     * 1 表示打款入款方是银行卡/2 表示打款入款方是微信
     */
    @Expose
    @SerializedName(value = "payType")
    public int payType;
}
