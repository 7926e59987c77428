/*
 * Gson model for one listAccounts result: a total that reads 0 when absent, plus the AccountInfo
 * rows.
 */
package com.lorrenix.bentley.account.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountList {

    @Expose
    @SerializedName("total")
    public int total;

    @Expose
    @SerializedName("list")
    public List<AccountInfo> list;

}
