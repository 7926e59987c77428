/*
 * Carries the fields of a payment request as mapped from JSON: the amount and its string form, the
 * pay number, third-party pay parameters and an Integer fee code flag; it implements Serializable.
 */
package com.lorrenix.bentley.entry.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 支付请求实体。
 */

public class PayRequest implements Serializable {

    @SerializedName(value="amount")
    @Expose
    public String amount;

    @SerializedName(value="payNo")
    @Expose
    public String payNo;

    @SerializedName(value="amountStr")
    @Expose
    public String amountStr;

    @SerializedName(value="thirdPayParam")
    @Expose
    public String thirdPayParam;

    @SerializedName(value="isFeeCode")
    @Expose
    public Integer isFeeCode;

}
