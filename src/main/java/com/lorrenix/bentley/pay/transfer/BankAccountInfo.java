/*
 * Gson model pairing an account number with the account holder's name. Both fields stay null when
 * the JSON leaves them out.
 */
package com.lorrenix.bentley.pay.transfer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankAccountInfo {
    @SerializedName("bankAccount")
    @Expose
    public String bankAccount;
    @SerializedName("accountName")
    @Expose
    public String accountName;
}
