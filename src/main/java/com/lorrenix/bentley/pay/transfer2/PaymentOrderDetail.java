/*
 * Holds the descriptive fields of one payout order: its reason, several type strings, the
 * agreement number, the completion time and the recipient's bank details. Every field is a String
 * except amount, a Long that is null when the key is absent and must be null-checked before
 * unboxing. Times are kept as strings with no date parsing. Because the class extends
 * DeviceParams, serializing it also writes the inherited fields.
 */
package com.lorrenix.bentley.pay.transfer2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class PaymentOrderDetail extends DeviceParams {
    /**
     * 打款事由
     */
    @Expose
    @SerializedName(value = "subjectName")
    public String subjectName;
    /**
     * 业务类型
     */
    @Expose
    @SerializedName(value = "serverType")
    public String serverType;
    /**
     * 产品类型
     */
    @Expose
    @SerializedName(value = "productType")
    public String productType;
    /**
     * 资金类型
     */
    @Expose
    @SerializedName(value = "fundType")
    public String fundType;
    /**
     * 付款方服务标识
     */
    @Expose
    @SerializedName(value = "serverOrder")
    public String serverOrder;
    /**
     * 付款协议号
     */
    @Expose
    @SerializedName(value = "payNo")
    public String payNo;
    /**
     * 打款金额
     */
    @Expose
    @SerializedName(value = "amount")
    public Long amount;
    /**
     * 完成时间
     */
    @Expose
    @SerializedName(value = "endTime")
    public String endTime;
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
     * 银行名称
     */
    @Expose
    @SerializedName(value = "bankName")
    public String bankName;
}
