/*
 * Request body for a refund application, holding order number, reason, instruction, amount and
 * certificate strings, mapped by Gson to the keys named in SerializedName, plus inherited
 * DeviceParams fields.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;
import java.util.List;

public class RefundApplyForm extends DeviceParams {
       /**
     * 订单号
     */
    @Expose
    @SerializedName(value = "orderNo")
    public String orderNo;

    /**
     * 退款原因
     */
    @Expose
    @SerializedName(value = "reason")
    public String reason;

    /**
     * 退款说明
     */
    @Expose
    @SerializedName(value = "instruction")
    public String instruction;

    /**
     * 退款金额
     */
    @Expose
    @SerializedName(value = "amount")
    public Long amount;

    /**
     * Certificate strings, sent as a JSON array under certificates.
     */
    @Expose
    @SerializedName(value = "certificates")
    public List<String> certificates;
}
