/*
 * Wraps an AccountInfo that getData creates on demand, so callers get a non-null object even when
 * the JSON has no accountInfo key.
 */
package com.lorrenix.bentley.pay.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountWrapper {

    @Expose
    @SerializedName(value = "accountInfo")
    public AccountInfo accountInfo;

    /**
     * Stores the new instance in the field, so later calls return the same object.
     */
    public AccountInfo getData() {
        if (accountInfo == null) {
            accountInfo = new AccountInfo();
        }
        return accountInfo;
    }

    public static class AccountInfo {
        /**
         * The JSON key isExuser maps to canResetPwd, and a missing key leaves it false.
         */
        @Expose
        @SerializedName(value = "isExuser")
        public boolean canResetPwd;
    }
}
