/*
 * Request body used to both add and edit a bank card. copyFrom can fill it from a fetched
 * BankCardDetail, and getValidationError reports the first missing or invalid field in form order.
 */
package com.lorrenix.bentley.auth.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.auth.response.BankCardDetail;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 银行卡添加、编辑请求
 */
public class CardSaveRequest extends DeviceParams {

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

    /**
     * Serialized under the key "type", not under the field name; copyFrom leaves it unchanged.
     */
    @SerializedName("type")
    @Expose
    public Integer cardType;

    public boolean hasBankName() {
        return StringUtils.isNotBlank(bankName);
    }

    public boolean hasArea() {
        // A province or a city alone satisfies the area rule.
        return StringUtils.isNotBlank(city) || StringUtils.isNotBlank(province);
    }

    /**
     * Returns an empty string when every check passes. Otherwise it returns the message for the
     * first failure, checked in this order: account name, name length, card number, bank name,
     * area, branch name. For example, accountName "A" with no card number reports only the
     * too-short name message.
     */
    public String getValidationError() {
        String result = "";
        if (StringUtils.isEmpty(accountName)) {
            result = "账户名不能为空";
        } else if (accountName.length() < 2) {
            result = "账户名不能少于两个字";
        } else if (StringUtils.isEmpty(cardNo)) {
            result = "银行卡号不能为空";
        } else if (!hasBankName()) {
            result = "开户行不能为空";
        } else if (!hasArea()) {
            result = "开户地区不能为空";
        } else if (StringUtils.isEmpty(branchBankName)) {
            result = "支行名称不能为空";
        }

        return result;
    }

    /**
     * Copies every detail field except corpName and leaves cardType as it was; detail must not be
     * null.
     */
    public void copyFrom(BankCardDetail detail) {
        cardId = detail.cardId;
        cardNo = detail.cardNo;
        accountName = detail.accountName;
        bankId = detail.bankId;
        bankName = detail.bankName;
        province = detail.province;
        city = detail.city;
        branchBankName = detail.branchBankName;
        bankAssociationNumber = detail.bankAssociationNumber;
    }

}
