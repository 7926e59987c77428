/*
 * Gson model holding a loan flag and procedure URL; isLoan is true only when the flag is exactly
 * 1, and null gives false.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanInfo {
    @SerializedName("isLoan")
    @Expose
    public Integer loanFlag;

    @SerializedName("procedureUrl")
    @Expose
    public String procedureUrl;

    // 是否开通贷款
    public boolean isLoan() {
        return loanFlag != null && loanFlag == 1;
    }
}
