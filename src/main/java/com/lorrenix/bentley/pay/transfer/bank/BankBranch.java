/*
 * Serializable Gson model of a bank branch. The JSON key bankBranchCode fills the field named
 * code.
 */
package com.lorrenix.bentley.pay.transfer.bank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BankBranch  implements Serializable{
    @SerializedName("branchName")
    @Expose
    public String branchName;

    @SerializedName("bankBranchCode")
    @Expose
    public String code;
}
