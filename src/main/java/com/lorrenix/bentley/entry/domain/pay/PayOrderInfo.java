/*
 * Holds a payment order as returned in JSON: ids, amount, the bank account to transfer to,
 * deadline, order and agreement names, fund, product and server types, and two separate lists of
 * PayMethod, a general one and an offline one. getOrderAmount exposes the amount as display text
 * instead of the raw Long.
 */
package com.lorrenix.bentley.entry.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.MoneyUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 支付信息实体 。
 */

public class PayOrderInfo implements Serializable{

    @SerializedName(value="payId")
    @Expose
    public String payId;

    @SerializedName(value="orderAmount")
    @Expose
    public Long orderAmount;

    @SerializedName(value="innerOrderId")
    @Expose
    public String innerOrderId;

    @SerializedName(value="accountName")
    @Expose
    public String accountName;

    @SerializedName(value="bankName")
    @Expose
    public String bankName;

    @SerializedName(value="bankAccount")
    @Expose
    public String bankAccount;

    @SerializedName(value="offlinePaymentTypeList")
    @Expose
    public List<PayMethod> offlinePaymentTypeList;

    @SerializedName(value="endTime")
    @Expose
    public String endTime;

    @SerializedName(value="paymentTypeList")
    @Expose
    public List<PayMethod> paymentTypeList;

    @SerializedName(value="orderName")
    @Expose
    public String orderName;

    @SerializedName(value="agreementName")
    @Expose
    public String agreementName;

    @SerializedName(value="agreementLink")
    @Expose
    public String agreementLink;

    @SerializedName(value="fundType")
    @Expose
    public String fundType;

    @SerializedName(value="productType")
    @Expose
    public String productType;

    @SerializedName(value="serverType")
    @Expose
    public String serverType;

    /**
     * Shadows the Long field with a String result: orderAmount goes through MoneyUtils.fenToYuan
     * and gets a "¥ " prefix, so callers that need the number must read the field directly.
     */
    public String getOrderAmount() {
        return "¥ " + MoneyUtils.fenToYuan(orderAmount);
    }
}
