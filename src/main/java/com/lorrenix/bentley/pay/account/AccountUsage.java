/*
 * Maps an account's type and in-use flag from JSON into boxed fields, so an absent key stays null.
 */
package com.lorrenix.bentley.pay.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountUsage {
    /**
     * 类型，1个人，2企业
     */
    @Expose
    @SerializedName(value = "type")
    public Integer type;

    /**
     * 是否正在使用 0不是，1是
     */
    @Expose
    @SerializedName(value = "inUsing")
    public Integer inUsing;

    /**
     * The null check runs first, so a missing inUsing key yields false instead of a
     * NullPointerException from unboxing.
     */
    public boolean isInUsing() {
        return inUsing != null && inUsing == 1;
    }
}
