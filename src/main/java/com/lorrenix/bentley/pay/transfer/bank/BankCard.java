/*
 * Serializable Gson model of a bound bank card. Several JSON keys map to differently named fields,
 * as noted below. isXiaoe tests authType, and getAccountNoLastFour builds a short label from bank
 * name and card number. status and accountType are primitive ints, so missing keys read as 0,
 * while the other numeric fields stay null.
 */
package com.lorrenix.bentley.pay.transfer.bank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.StringUtils;

import java.io.Serializable;

public class BankCard implements Serializable{

    @SerializedName("bankBranchCode")
    @Expose
    public String bankBranchCode;
    @SerializedName("areaId")
    @Expose
    public String areaId;
    @SerializedName("bankCode")
    @Expose
    public String bankCode;
    @SerializedName("bankNo")
    @Expose
    public String bankNo;
    @SerializedName("accountName")
    @Expose
    public String accountName;
    /**
     * The JSON key bankAccount fills accountNo, which getAccountNoLastFour reads.
     */
    @SerializedName("bankAccount")
    @Expose
    public String accountNo;
    @SerializedName("bankId")
    @Expose
    public Long bankId;
    /**
     * The JSON key bankAccountId fills cardId, not a field named after the key.
     */
    @SerializedName("bankAccountId")
    @Expose
    public Long cardId;
    @SerializedName("bankName")
    @Expose
    public String bankName;
    @SerializedName("certNo")
    @Expose
    public String certNo;
    @SerializedName("certType")
    @Expose
    public Integer certType;
    @SerializedName("phone")
    @Expose
    public String phone;
    @SerializedName("sBankCode")
    @Expose
    public String sBankCode;
    @SerializedName("bankBranch")
    @Expose
    public String bankBranch;

    @SerializedName("status")
    @Expose
    public int status;
    @SerializedName("authType")
    @Expose
    public Integer authType;

    /**
     * True only for authType 1. The null check comes first, so a missing value gives false instead
     * of throwing on unboxing.
     */
    public boolean isXiaoe(){
        return authType != null && authType == 1;
    }



    // 银行名（卡号后四位）
    public String getAccountNoLastFour(){
        // Builds the bank name followed by the last four characters of the number in full-width
        // brackets. For example, bankName X and accountNo 6222001234 give "X（1234）".
        StringBuilder sb = new StringBuilder();
        sb.append(StringUtils.isEmpty(bankName) ? "" : bankName);
        sb.append("（");
        // A null number, or one shorter than four characters, adds nothing, giving "X（）". An empty
        // bankName leaves only the brackets.
        if (accountNo != null && accountNo.length() >= 4) {
            sb.append(accountNo.substring(accountNo.length() - 4, accountNo.length()));
        }
        sb.append("）");
        return sb.toString();
    }

    @SerializedName("accountType")
    @Expose
    public int accountType;
    /**
     * The JSON key bankIcon fills logo, and bankBgColor fills bgColor.
     */
    @SerializedName("bankIcon")
    @Expose
    public String logo;
    @SerializedName("bankBgColor")
    @Expose
    public String bgColor;
    @SerializedName("statusDesc")
    @Expose
    public String statusDesc;
}
