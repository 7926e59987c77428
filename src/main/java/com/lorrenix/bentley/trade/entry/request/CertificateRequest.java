/*
 * Request body that sends an order number, an instruction, an amount and a list of certificate
 * strings; the amount is a boxed Long, so it may be left null.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

import java.util.List;

public class CertificateRequest extends DeviceParams {

    @Expose
    @SerializedName(value = "orderNo")
    public String orderNo;
    @Expose
    @SerializedName(value = "instruction")
    public String instruction;
    @Expose
    @SerializedName(value = "amount")
    public Long amount;
    @Expose
    @SerializedName(value = "certificates")
    public List<String> certificates;

}
