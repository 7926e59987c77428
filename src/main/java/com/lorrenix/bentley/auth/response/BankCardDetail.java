/*
 * Card detail returned by getCardDetail, read by Gson through each field's serialized name.
 * CardSaveRequest.copyFrom copies every field here except corpName into a save request, so a new
 * field here is not sent on save unless copyFrom also copies it.
 */
package com.lorrenix.bentley.auth.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 银行卡详情
 */
public class BankCardDetail {

    @Expose
    @SerializedName("cardId")
    public Long cardId; // 银行卡id

    @SerializedName("cardNo")
    @Expose
    public String cardNo; // 银行卡卡号

    @SerializedName("accountName")
    @Expose
    public String accountName; // 持卡人姓名

    @Expose
    @SerializedName("bankId")
    public Long bankId; // 银行ID

    @SerializedName("bankName")
    @Expose
    public String bankName; // 银行名称

    @SerializedName("province")
    @Expose
    public String province; // 省

    @SerializedName("city")
    @Expose
    public String city; // 市

    @SerializedName("bankAssociationNumber")
    @Expose
    public String bankAssociationNumber; // 所属银行号

    @SerializedName("branchBankName")
    @Expose
    public String branchBankName; // 支行名称

    @SerializedName("corpName")
    @Expose
    public String corpName; // 公司名称
    
}
