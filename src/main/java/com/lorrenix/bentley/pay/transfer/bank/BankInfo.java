/*
 * Serializable Gson model of one bank in a selectable list. Several JSON keys map to differently
 * named fields. letter holds a grouping label, and topType is a nullable Integer.
 */
package com.lorrenix.bentley.pay.transfer.bank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BankInfo implements Serializable{

    @SerializedName("bankCode")
    @Expose
    public String bankCode;

    /**
     * Here the JSON key is sbankCode in lower case, while BankCard and BankCardDetail read
     * sBankCode.
     */
    @SerializedName("sbankCode")
    @Expose
    public String sBankCode;

    @SerializedName("bankId")
    @Expose
    public Long bankId;

    /**
     * The JSON key bankShortName fills bankName, and icon fills bankIcon.
     */
    @SerializedName("bankShortName")
    @Expose
    public String bankName;

    @SerializedName("bankNo")
    @Expose
    public String bankNo;

    /**
     * Group label; getGroupedBanks overwrites it for every top bank.
     */
    @SerializedName("letter")
    @Expose
    public String letter;

    @SerializedName("icon")
    @Expose
    public String bankIcon;

    @SerializedName("topType")
    @Expose
    public Integer topType;
}
