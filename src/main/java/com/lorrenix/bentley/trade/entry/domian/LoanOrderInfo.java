/*
 * Holds a loan order's status, detail link, loan button flag and rest time as read from JSON, and
 * derives whether the loan button shows and whether a loan may proceed.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanOrderInfo {
    @Expose
    @SerializedName("loanOrderStatus")
    public int loanOrderStatus;

    @Expose
    @SerializedName("detailUrl")
    public String detailUrl;

    @Expose
    @SerializedName("showLoanBtn")
    public Integer showLoanBtn; // 0：不显示，1：显示

    @Expose
    @SerializedName("loanFailedRestTime")
    public Long loanFailedRestTime;

    public boolean isLoanBtnShown() {
        return showLoanBtn != null && showLoanBtn == 1;
    }

    /**
     * True when the button is hidden (showLoanBtn null or not 1) or when the status is 3; for
     * example showLoanBtn 1 with status 2 gives false.
     */
    public boolean isLoanAllowed() {
        return !isLoanBtnShown() || loanOrderStatus == 3;
    }
}
