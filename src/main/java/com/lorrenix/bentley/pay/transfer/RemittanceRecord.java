/*
 * Gson model of one remittance record: id, payment time, amount in fen, target account, status, a
 * list of URLs and a deal count. isSuccess turns the nullable status into a boolean.
 */
package com.lorrenix.bentley.pay.transfer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RemittanceRecord {
    @SerializedName("remittId")
    @Expose
    public Long remittId;
    @SerializedName("paymentTime")
    @Expose
    public String paymentTime;
    @SerializedName("amount")
    @Expose
    public Long amount; //金额(分)
    @SerializedName("bankAccount")
    @Expose
    public String bankAccount;
    @SerializedName("accountName")
    @Expose
    public String accountName;

    @SerializedName("status")
    @Expose
    public Integer status;
    // 状态 1 或 2 视为成功
    public boolean isSuccess(){
        // Checking for null first keeps a missing status from being unboxed. For example, status 2
        // gives true, while 0, 3 or null give false.
        return status != null && (status == 1 || status == 2);
    }

    /**
     * Read from a JSON array of strings even though the key is singular.
     */
    @SerializedName("url")
    @Expose
    public List<String> url;

    @SerializedName("dealCount")
    @Expose
    public Integer dealCount;
}
