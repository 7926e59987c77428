/*
 * Gson model of an offline payment response. It holds a payment id and an internal order id, plus
 * a nested OfflineParams block with the amount, bank account details and descriptive fields for
 * the payment. Every field is a String or wrapper type, so any key the server omits stays null
 * rather than zero.
 */
package com.lorrenix.bentley.pay.transfer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfflinePayResult {
    @SerializedName("fpPayId")
    @Expose
    public String fpPayId;

    @SerializedName("offlineParams")
    @Expose
    public OfflineParams offlineParams;

    @SerializedName("innerOrderId")
    @Expose
    public String innerOrderId;

    /**
     * Static nested class, so Gson can create it without an outer OfflinePayResult instance.
     */
    public static class OfflineParams{
        @SerializedName("amount")
        @Expose
        public Long amount;  // 分
        @SerializedName("bankName")
        @Expose
        public String bankName;
        @SerializedName("accountName")
        @Expose
        public String accountName;
        @SerializedName("bankAccount")
        @Expose
        public String bankAccount;
        @SerializedName("subjectName")
        @Expose
        public String subjectName;
        /**
         * Kept as the raw string from the JSON; nothing here parses it as a date.
         */
        @SerializedName("endTime")
        @Expose
        public String endTime;
        @SerializedName("serverType")
        @Expose
        public String serverType;
        @SerializedName("productType")
        @Expose
        public String productType;
        @SerializedName("fundType")
        @Expose
        public String fundType;
    }
}
