/*
 * Result of queryAuthorization read by Gson. isAuthorized just returns the authorized flag, which
 * stays false when the field is missing.
 */
package com.lorrenix.bentley.pay.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 银行卡代扣授权查询结果
 */
public class AuthorizationResult {
    @Expose
    @SerializedName("authorized")
    public boolean authorized;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("signId")
    public String signId;

    public boolean isAuthorized() {
        return authorized;
    }
}
