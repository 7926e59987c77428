/*
 * Base request for account calls. It adds a boxed accountType to DeviceParams, and its two
 * constructors forward to the matching DeviceParams constructors so subclasses can be built with
 * or without a Context.
 */
package com.lorrenix.bentley.pay.transfer2;

import android.content.Context;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 账务相关接口参数
 */
public class AccountRequest extends DeviceParams {


    /**
     * 用户类型
     */
    @Expose
    @SerializedName(value = "accountType")
    public Integer accountType;

    public AccountRequest() {
        super();
    }

    /**
     * Hands the Context straight to the DeviceParams constructor; this class reads nothing from
     * it.
     */
    public AccountRequest(Context context) {
        super(context);
    }
}
