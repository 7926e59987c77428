/*
 * Holds the settlement account details that Gson fills from JSON, including the owner name,
 * channel account, balance and the list of BankCard entries; getBalance turns the stored balance
 * into display text.
 */
package com.lorrenix.bentley.entry.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.MoneyUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 当前结算账户信息实体 。
 */

public class AccountInfo implements Serializable{   //账户信息

    @SerializedName(value="realName")
    @Expose
    public String realName;

    /**
     * Read from the JSON key accountCustomerType, not accountType.
     */
    @SerializedName(value="accountCustomerType")
    @Expose
    public int accountType;

    @SerializedName(value="channelAccount")
    @Expose
    public String channelAccount;

    @SerializedName(value="token")
    @Expose
    public String token;

    @SerializedName(value="balance")
    @Expose
    public Long balance;

    @SerializedName(value="corpName")
    @Expose
    public String corpName;

    @SerializedName(value="banks")
    @Expose
    public ArrayList<BankCard> banks;

    /**
     * Returns a display string rather than the Long field: the balance goes through
     * MoneyUtils.fenToYuan and gets a "¥ " prefix.
     */
    public String getBalance() {
        return "¥ " + MoneyUtils.fenToYuan(balance);
    }

}
