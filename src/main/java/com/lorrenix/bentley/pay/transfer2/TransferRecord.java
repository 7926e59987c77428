/*
 * Holds a summary of one transfer: its sequence number for the day, payment time, amount, bank
 * account and account holder. The same five JSON keys appear in TransferDetail, but this class
 * does not extend it. The time is kept as a string and the amount as a boxed Long, so a missing
 * key leaves either one null.
 */
package com.lorrenix.bentley.pay.transfer2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class TransferRecord extends DeviceParams {
    /**
     * 每日第几笔
     */
    @Expose
    @SerializedName(value = "dealCount")
    public Integer dealCount;
    /**
     * 打款时间
     */
    @Expose
    @SerializedName(value = "paymentTime")
    public String paymentTime;
    /**
     * 打款金额
     */
    @Expose
    @SerializedName(value = "amount")
    public Long amount;
    /**
     * 银行账号
     */
    @Expose
    @SerializedName(value = "bankAccount")
    public String bankAccount;
    /**
     * 开户人姓名
     */
    @Expose
    @SerializedName(value = "accountName")
    public String accountName;
}
