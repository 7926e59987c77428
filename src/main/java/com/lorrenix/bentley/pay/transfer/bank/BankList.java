/*
 * Holds the server's full bank list and its frequently used banks. getGroupedBanks merges them
 * into one list with the top banks first, labelled by their letter field.
 */
package com.lorrenix.bentley.pay.transfer.bank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BankList {
    @SerializedName("banks")
    @Expose
    public List<BankInfo> banks;

    @SerializedName("topBanks")
    @Expose
    public List<BankInfo> topBanks;


    // 常用银行在前，其余银行在后
    public List<BankInfo> getGroupedBanks(){

        // A new list is built on each call, so neither server list is reordered. The top BankInfo
        // objects are shared, though, so their letter change is visible through topBanks too.
        List<BankInfo> sortedBanks = new ArrayList<>();
        if (topBanks != null && topBanks.size() > 0){
            for (BankInfo top:topBanks) {
                top.letter = "常用银行";
                sortedBanks.add(top);
            }
        }
        // Null or empty lists are skipped, so with both absent the result is an empty list, not
        // null. A bank in both lists appears twice.
        if (banks != null && banks.size() > 0){
            sortedBanks.addAll(banks);
        }
        return sortedBanks;
    }
}
