/*
 * Carries the server's verdict on a company name; isExist and isPending read only the status
 * field, so a certified company (0) counts as neither.
 */
package com.lorrenix.bentley.auth.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's answer on a company name: 0 certified, 1 known, 2 known and under review, other
 * values unknown.
 */
public class CompanyCheckResult {

    /**
     * Starts at -1 so an answer without a status reads as unknown, with isExist and isPending both
     * false.
     */
    @Expose
    @SerializedName("status")
    public int status = -1;

    @Expose
    @SerializedName("companyInfo")
    public CompanyInfo companyInfo;

    @Expose
    @SerializedName("risky")
    public boolean risky;

    @Expose
    @SerializedName("position")
    public String position;

    /**
     * Starts at -2 when the answer carries no adminStatus.
     */
    @Expose
    @SerializedName("adminStatus")
    public int adminStatus = -2;

    @Expose
    @SerializedName("vipStart")
    public String vipStart;

    @Expose
    @SerializedName("vipEnd")
    public String vipEnd;

    public boolean isExist() {
        return status == 1 || status == 2;
    }

    public boolean isPending() {
        return status == 2;
    }
}
