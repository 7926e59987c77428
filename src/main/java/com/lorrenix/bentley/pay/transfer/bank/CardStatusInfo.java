/*
 * Serializable Gson model of a card's status code and phone. cardStatus is a primitive int, so a
 * missing key reads as 0.
 */
package com.lorrenix.bentley.pay.transfer.bank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 银行卡状态
 */
public class CardStatusInfo implements Serializable{
    @SerializedName("cardStatus")
    @Expose
    public int cardStatus;

    @SerializedName("phone")
    @Expose
    public String phone;
}
