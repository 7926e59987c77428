/*
 * Serializable Gson model of one withdrawal. It carries an amount in fen, the receiving account
 * (number, holder, bank), a status code, transaction numbers, and timestamps kept as strings.
 * isAccountEmpty checks the three account fields together. The STATUS_ constants name the codes
 * documented on status.
 */
package com.lorrenix.bentley.pay.transfer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.StringUtils;

import java.io.Serializable;

public class WithdrawRecord implements Serializable{
    @SerializedName("transferRecordId")
    @Expose
    public Long transferRecordId; //提现ID
    @SerializedName("amount")
    @Expose
    public Long amount; //金额(分)
    @SerializedName("bankAccount")
    @Expose
    public String bankAccount;
    @SerializedName("accountName")
    @Expose
    public String accountName;
    @SerializedName("bankName")
    @Expose
    public String bankName;
    /**
     * Nullable Integer. Check for null before comparing it with the int STATUS_ constants, since
     * unboxing null throws.
     */
    @SerializedName("status")
    @Expose
    public Integer status; //状态(-1：未知 0:拒绝 1:自动打款成功 2:人工打款成功 3:待审核)
    @SerializedName("payNo")
    @Expose
    public String payNo;  //交易单号
    @SerializedName("dealNo")
    @Expose
    public String dealNo;  //外部交易单号
    @SerializedName("endTime")
    @Expose
    public String endTime;  //打款时间
    @SerializedName("productType")
    @Expose
    public String productType;  //产品类型
    @SerializedName("subjectName")
    @Expose
    public String subjectName;  //主题
    @SerializedName("checkTime")
    @Expose
    public String checkTime;
    @SerializedName("submitTime")
    @Expose
    public String submitTime;
    @SerializedName("remark")
    @Expose
    public String remark;
    @SerializedName("fundType")
    @Expose
    public String fundType;
    @SerializedName("serverType")
    @Expose
    public String serverType;
    @SerializedName("serverOrder")
    @Expose
    public String serverOrder;


    /**
     * True only when StringUtils.isEmpty holds for all three of account number, holder name and
     * bank name. Filling any one of them makes it false.
     */
    public boolean isAccountEmpty(){
        return StringUtils.isEmpty(bankAccount) &&
                StringUtils.isEmpty(accountName) &&
                StringUtils.isEmpty(bankName);
    }

    /**
     * There are two separate success codes, 1 for automatic and 2 for manual payout. A success
     * test must accept both.
     */
    public static final int STATUS_NONE = -1;
    public static final int STATUS_REJECT = 0;
    public static final int STATUS_SUCCESS_AUTO = 1;
    public static final int STATUS_SUCCESS_ARTIFICIAL = 2;
    public static final int STATUS_REVIEW = 3;
}
