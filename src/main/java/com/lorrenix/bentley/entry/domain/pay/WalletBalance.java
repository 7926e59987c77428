/*
 * Holds the wallet balance, frozen amount, guarantee flag and the CashFlow list from JSON, plus
 * display strings for both amounts.
 */
package com.lorrenix.bentley.entry.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.MoneyUtils;

import java.util.List;

/**
 * 账户信息实体。
 */

public class WalletBalance {

    @SerializedName(value="balance")
    @Expose
    public Long balance;

    @SerializedName(value="freezeBalance")
    @Expose
    public Long freezeBalance;

    @SerializedName(value="isEnableGuarantee")
    @Expose
    public int isEnableGuarantee;

    @SerializedName(value="flowList")
    @Expose
    public List<CashFlow> flowList;

    /**
     * flag has no Gson annotations, unlike the other fields.
     */
    public int flag;

    public String getBalanceText() {
        return "¥ " + MoneyUtils.fenToYuan(balance);
    }

    public String getFreezeBalanceText() {
        // Includes the Chinese frozen-amount label and spacing before "¥", so the result is a full
        // label rather than just an amount.
        return "冻结金额    ¥" + MoneyUtils.fenToYuan(freezeBalance);
    }
}
