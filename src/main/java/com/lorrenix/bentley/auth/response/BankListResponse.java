/*
 * Bank-list payload from getBankList, split into the full list and a separate top list; either
 * stays null if the response omits it.
 */
package com.lorrenix.bentley.auth.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.pay.BankCard;

import java.io.Serializable;
import java.util.List;

/**
 * 银行列表内容
 */
public class BankListResponse implements Serializable {

    @Expose
    @SerializedName("banks")
    public List<BankCard> banks; // 银行列表

    @Expose
    @SerializedName("topBanks")
    public List<BankCard> topBanks; // 置顶银行列表

}
