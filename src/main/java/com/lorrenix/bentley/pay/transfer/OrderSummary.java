/*
 * Gson model of a list of orders plus a frozen amount, both amounts held in fen. The display
 * helpers turn fen into a yuan string through MoneyUtils.fenToYuan with a "¥" prefix, and join
 * buyer name and phone into one line.
 */
package com.lorrenix.bentley.pay.transfer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.MoneyUtils;

import java.util.List;

public class OrderSummary {
    @SerializedName("orders")
    @Expose
    public List<OrderItem> orders;

    @SerializedName("freezeAmount")
    @Expose
    public Long freezeAmount;

    public static class OrderItem {
        @SerializedName("transactionName")
        @Expose
        public String transactionName;
        @SerializedName("orderName")
        @Expose
        public String orderName; // 描述订单的标题
        //  买家
        @SerializedName("buyerName")
        @Expose
        public String buyerName;
        //  买家手机
        @SerializedName("buyerPhone")
        @Expose
        public String buyerPhone;
        @SerializedName("createTime")
        @Expose
        public String createTime; //创建时间
        @SerializedName("amount")
        @Expose
        public Long amount; // 单位为分

        /**
         * Prefixes "¥" to MoneyUtils.fenToYuan's conversion of amount; what a null amount produces
         * depends on fenToYuan.
         */
        public String formatAmount(){
            return "¥" + MoneyUtils.fenToYuan(amount);
        }

        /**
         * The space is added only after a present name. For example, name N and phone P give "N
         * P", a null name gives just "P", and both null give "".
         */
        public String getBuyerDisplay(){
            return (buyerName == null? "": buyerName +" ") +
                    (buyerPhone == null? "": buyerPhone);
        }
    }

    /**
     * Same fen-to-yuan formatting as OrderItem.formatAmount, applied to freezeAmount.
     */
    public String formatFreezeAmount(){
        return "¥" + MoneyUtils.fenToYuan(freezeAmount);
    }
}
