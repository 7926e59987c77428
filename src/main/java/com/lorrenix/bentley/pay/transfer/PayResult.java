/*
 * Serializable Gson model of a payment query result. It has status, trade details and a transfer
 * id, along with named constants for the status codes. isNeedJump reduces payStatus to a yes/no on
 * whether it is one of the three known codes.
 */
package com.lorrenix.bentley.pay.transfer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayResult implements Serializable{
    /**
     * Starts at -1, and Gson keeps that value when the key is absent because it builds the object
     * through the no-arg constructor. -1 matches none of the STATUS_ constants.
     */
    @SerializedName("payStatus")
    @Expose
    public int payStatus = -1; //支付状态 0：支付失败  1：支付成功

    public static final String CODE_NO_RECORD = "1001"; //无充值记录

    @SerializedName("tradeDate")
    @Expose
    public String tradeDate; //交易时间

    @SerializedName("paySubject")
    @Expose
    public String paySubject; //交易摘要

    @SerializedName("payWayName")
    @Expose
    public String payWayName;

    @SerializedName("payStatusDesc")
    @Expose
    public String payStatusDesc; //支付状态描述

    @SerializedName("payMount")
    @Expose
    public String payMount; //交易金额

    @SerializedName("payWayType")
    @Expose
    public Integer payWayType; //交易方式

    @SerializedName("transferId")
    @Expose
    public Long transferId;

    public static final int STATUS_IN_REVIEW = 2; //支付状态 2:待审核
    public static final int STATUS_SUC = 1;
    public static final int STATUS_FAIL = 0;

    /**
     * True only for 1, 2 or 0. Any other value, including the default -1, gives false.
     */
    public boolean isNeedJump(){
        return payStatus == STATUS_SUC || //支付成功
                payStatus == STATUS_IN_REVIEW || //待审核
                payStatus == STATUS_FAIL; // 失敗
    }

}
