/*
 * Holds the bank card details the user enters, and Gson serializes them together with the
 * inherited DeviceParams fields; the class is also marked Serializable. The Java field areaId is
 * written under the JSON key areaCode, so code that reads JSON must use that key. isSupportXiaoe
 * starts at 1 unless it is overwritten. checkNotNull is the only validation here: it checks the
 * required inputs in a fixed order and returns a prompt for the first one that is missing.
 */
package com.lorrenix.bentley.pay.bankcard2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.util.StringUtils;
import java.io.Serializable;

/**
 * 银行卡信息
 * <p>
 * 功能说明：用于保存录入的银行卡信息
 */
public class BankCardDetail extends DeviceParams implements Serializable {

    /**
     * 账户ID
     */
    @Expose
    @SerializedName(value = "bankCardId")
    public Long bankCardId;
    /**
     * 银行Code(编码)
     */
    @Expose
    @SerializedName(value = "bankCode")
    public String bankCode;
    /**
     * 银行支行号
     */
    @Expose
    @SerializedName(value = "bankBranchCode")
    public String bankBranchCode;
    /**
     * 商汇银行编码
     */
    @Expose
    @SerializedName(value = "sBankCode")
    public String sBankCode;
    /**
     * 银行ID
     */
    @Expose
    @SerializedName(value = "bankId")
    public Long bankId;
    /**
     * 银行名称
     */
    @Expose
    @SerializedName(value = "bankName")
    public String bankName;
    /**
     * 证件类型(SecNo)
     */
    @Expose
    @SerializedName(value = "certType")
    public Integer certType;
    /**
     * 证件号(SecName)
     */
    @Expose
    @SerializedName(value = "certNo")
    public String certNo;
    /**
     * 账户名(ResBankName)
     */
    @Expose
    @SerializedName(value = "bankAccountName")
    public String bankAccountName;
    /**
     * 卡号(ResId)
     */
    @Expose
    @SerializedName(value = "cardNo")
    public String cardNo;
    /**
     * 银行账号
     */
    @Expose
    @SerializedName(value = "bankNo")
    public String bankNo;
    /**
     * 银行支行
     */
    @Expose
    @SerializedName(value = "bankBranch")
    public String bankBranch;
    /**
     * 银行卡类型
     */
    @Expose
    @SerializedName(value = "cardType")
    public Integer cardType;
    /**
     * 账户类型
     */
    @Expose
    @SerializedName(value = "accountType")
    public Integer accountType;
    /**
     * 行政区域
     */
    @Expose
    @SerializedName(value = "areaCode")
    public String areaId;
    /**
     * 预留手机号(TelNo)
     */
    @Expose
    @SerializedName(value = "phone")
    public String phone;

    /**
     * 是否支持消e 1-支持，0-不支持, 默认支持
     */
    @Expose
    @SerializedName(value = "isSupportXiaoe")
    public Integer isSupportXiaoe = 1;

    /**
     * Checks only bankName, areaId, bankBranch, cardNo and phone, in that order, and returns at
     * the first gap. For example, with both bankName and phone empty it returns the bank prompt,
     * not the phone prompt. Fields such as certNo, bankId and bankCode are never checked. An empty
     * string means every checked field is filled, so callers must test for the empty string, not
     * null.
     */
    public String checkNotNull() {
        if (StringUtils.isEmpty(this.bankName)) {
            return "请选择开户银行";
        }
        if (StringUtils.isEmpty(this.areaId)) {
            return "请选择开户省市";
        }
        if (StringUtils.isEmpty(this.bankBranch)) {
            return "请输入支行名称";
        }
        if (StringUtils.isEmpty(this.cardNo)) {
            return "请输入银行卡号";
        }
        if (StringUtils.isEmpty(this.phone)) {
            return "请输入银行卡预留手机号";
        }
        return "";
    }
}
