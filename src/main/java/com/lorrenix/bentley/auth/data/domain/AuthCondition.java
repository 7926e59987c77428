package com.lorrenix.bentley.auth.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The steps of the finance certification already done, for the identity chosen (legal person or
 * proxy, the finance identity).
 */
public class AuthCondition {

    @Expose
    @SerializedName("finance")
    public boolean finance;

    @Expose
    @SerializedName("faceDone")
    public boolean faceDone;

    @Expose
    @SerializedName("cardDone")
    public boolean cardDone;

    @Expose
    @SerializedName("proxyDone")
    public boolean proxyDone;

    @Expose
    @SerializedName("companyDone")
    public boolean companyDone;

    public boolean isFinance() {
        return finance;
    }

    public void setFinance(boolean finance) {
        this.finance = finance;
    }
}
