/*
 * Payload of getBanks, holding two BankCard lists. Either list may be null if the server omits it,
 * so check before iterating.
 */
package com.lorrenix.bentley.pay.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.pay.BankCard;

import java.util.List;

/**
 * 可选银行：常用银行与全部银行
 */
public class BankCardListResult {
    @Expose
    @SerializedName("commonBanks")
    public List<BankCard> commonBanks;
    @Expose
    @SerializedName("allBanks")
    public List<BankCard> allBanks;
}
