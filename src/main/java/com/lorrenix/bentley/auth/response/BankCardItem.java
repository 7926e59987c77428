/*
 * One row of the bound-card list in BindCardListResponse, with card identity and display fields
 * such as background colour and logo. cardStatus is a primitive int, so it reads 0 when the key is
 * absent, while the boxed cardId stays null.
 */
package com.lorrenix.bentley.auth.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 银行卡列表项
 */
public class BankCardItem {

    @SerializedName("cardId")
    @Expose
    public Long cardId; // 银行卡id

    @SerializedName("cardNo")
    @Expose
    public String cardNo; // 银行卡卡号

    @SerializedName("accountName")
    @Expose
    public String accountName; // 持卡人姓名

    @SerializedName("bankName")
    @Expose
    public String bankName; // 银行名称

    @SerializedName("branchBankName")
    @Expose
    public String branchBankName; // 支行名称

    @SerializedName("cardStatus")
    @Expose
    public int cardStatus; // 银行卡状态

    @SerializedName("bgColor")
    @Expose
    public String bgColor; // 背景色

    @SerializedName("logo")
    @Expose
    public String logo; // logo
    
}
