/*
 * Body shared by submitSignAuthorization and submitSignVerification. Fields a given call does not
 * use can stay null.
 */
package com.lorrenix.bentley.pay.data.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 代扣授权提交
 */
public class SignatureSubmitRequest extends DeviceParams {
    @Expose
    @SerializedName("bankcardId")
    public Long bankcardId;
    @Expose
    @SerializedName("verifyCode")
    public String verifyCode;
    @Expose
    @SerializedName("authId")
    public Long authId;
}
