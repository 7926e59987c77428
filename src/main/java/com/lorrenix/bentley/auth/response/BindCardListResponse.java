/*
 * Bound-card list payload from getBindCardList, with a total count.
 */
package com.lorrenix.bentley.auth.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡列表
 */
public class BindCardListResponse {

    @SerializedName("total")
    @Expose
    public int total; // 银行卡总数

    @SerializedName("bindBankCardList")
    @Expose
    public List<BankCardItem> bindBankCardList;

    /**
     * Replaces a null list with an empty one and keeps it, so callers can iterate without a null
     * check and later calls return the same list.
     */
    public List<BankCardItem> getBindBankCardList() {
        if (bindBankCardList == null) {
            bindBankCardList = new ArrayList<>();
        }
        return bindBankCardList;
    }
}
