/*
 * Gson model of a deposit account query: account balances, holder details and a canTransfer flag.
 * The two nested blocks are private and reached only through their getters. Each getter returns
 * whatever Gson set, including null when that block is missing from the JSON.
 */
package com.lorrenix.bentley.pay.entry.domain.pocket;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 存管账户信息
 */
public class PocketAccountResponse {
    @Expose
    @SerializedName("accountInfo")
    private AccountInfo accountInfo;
    @Expose
    @SerializedName("userInfo")
    private UserInfo userInfo;
    @Expose
    @SerializedName("canTransfer")
    public boolean canTransfer;

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * accountAmount, withdrawAmount and freezeAmount are Strings, so parse them before comparing
     * or adding.
     */
    public static class AccountInfo {
        @Expose
        @SerializedName("accountId")
        public Long accountId;
        @Expose
        @SerializedName("userId")
        public Long userId;
        @Expose
        @SerializedName("accountNo")
        public String accountNo;
        @Expose
        @SerializedName("accountAmount")
        public String accountAmount;
        @Expose
        @SerializedName("withdrawAmount")
        public String withdrawAmount;
        @Expose
        @SerializedName("freezeAmount")
        public String freezeAmount;
        /**
         * False both when no card is bound and when the field is missing.
         */
        @Expose
        @SerializedName("bankBound")
        public boolean bankBound;
    }

    /**
     * Holder details, all Strings, shown as the server formats them.
     */
    public static class UserInfo {
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("mobile")
        public String mobile;
        @Expose
        @SerializedName("certificateType")
        public String certificateType;
        @Expose
        @SerializedName("certificateNo")
        public String certificateNo;
    }
}
