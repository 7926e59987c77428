/*
 * Gson model of a card's verification state. The JSON key bankCardId fills bindNo, and isVerified
 * is true only for authType 1, with a null check before unboxing.
 */
package com.lorrenix.bentley.pay.transfer.bank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 是否已鉴权
 */
public class BankCardAuth {
    @SerializedName("bankCardId")
    @Expose
    public Long bindNo;

    @SerializedName("authType")
    @Expose
    public Integer authType;

    public boolean isVerified() {
        return authType != null && authType == 1;
    }
}
