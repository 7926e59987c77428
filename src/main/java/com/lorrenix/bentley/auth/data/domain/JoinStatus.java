package com.lorrenix.bentley.auth.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's application to join a company: the company, 1 pending, 2 approved or 3 rejected, and
 * the reasons given.
 */
public class JoinStatus extends CompanyInfo {

    @Expose
    @SerializedName("status")
    public int status;

    @Expose
    @SerializedName("applyReason")
    public String applyReason;

    @Expose
    @SerializedName("failReason")
    public String failReason;
}
