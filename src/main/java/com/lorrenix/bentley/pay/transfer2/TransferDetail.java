/*
 * Holds one transfer record, with its status, a source flag and a list of receipt URLs. The source
 * is a boxed Integer that setFromBank fills from a boolean as 1 or 0. status is a primitive int,
 * so a missing key reads as 0, and url stays null when the JSON has no url key.
 */
package com.lorrenix.bentley.pay.transfer2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;
import java.util.List;

public class TransferDetail extends DeviceParams {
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

    /**
     * 状态
     */
    @Expose
    @SerializedName(value = "status")
    public int status;

    // 流水ID
    @Expose
    @SerializedName(value = "transferId")
    public Long transferId;

    /**
     * 款项来源 1-银行卡，0-其他
     */
    @Expose
    @SerializedName(value = "fromBank")
    public Integer fromBank;

    /**
     * 电子回执单url，返回string数组
     */
    @Expose
    @SerializedName(value = "url")
    public List<String> url;

    /**
     * Maps true to 1 and false to 0, the two codes documented for fromBank. Gson writes fields
     * directly when parsing and does not call this setter, so a parsed value is not limited to
     * those two codes.
     */
    public void setFromBank(boolean fromBank) {
        if (fromBank) {
            this.fromBank = 1;
        } else {
            this.fromBank =0;
        }
    }

}
