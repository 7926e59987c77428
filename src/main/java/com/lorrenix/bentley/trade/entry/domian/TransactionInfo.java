/*
 * Transaction record from JSON, with getters that build display strings for the amount, the seller
 * and the buyer.
 */
package com.lorrenix.bentley.trade.entry.domian;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.MoneyUtils;
import com.lorrenix.bentley.util.StringUtils;

public class TransactionInfo {

    @Expose
    @SerializedName("sellerName")
    public String sellerName;

    @Expose
    @SerializedName("buyerName")
    public String buyerName;

    @Expose
    @SerializedName("buyerPhone")
    public String buyerPhone;

    @Expose
    @SerializedName("createTime")
    public String createTime;

    @Expose
    @SerializedName("amount")
    public Long amount;

    @Expose
    @SerializedName("transactionName")
    public String transactionName;

    @Expose
    @SerializedName("orderName")
    public String orderName;

    /**
     * Puts "¥" before the MoneyUtils.fenToYuan result; amount is a boxed Long passed as it is.
     */
    public String getAmountText() {
        return "¥" + MoneyUtils.fenToYuan(amount);
    }

    public String getSellerNameText() {
        // TextUtils.isEmpty treats null and "" alike, so either yields "" rather than a bare
        // "业务员:" label.
        return TextUtils.isEmpty(sellerName) ? "" : "业务员:" + sellerName;
    }

    public String getBuyerInfo() {
        // The name is followed by a space only when present, so "A" and "138" give "A 138", a name
        // alone gives "A ", and neither gives "".
        String buyInfo = "";
        if (!StringUtils.isEmpty(buyerName)) {
            buyInfo = buyerName + " ";
        }

        if (!StringUtils.isEmpty(buyerPhone)) {
            buyInfo += buyerPhone;
        }

        return buyInfo;
    }

}
