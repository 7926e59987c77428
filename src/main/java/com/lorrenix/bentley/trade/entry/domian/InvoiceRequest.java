/*
 * Request body with a visitor type, an invoice type code and the InvoiceItem entries it covers,
 * mapped through Gson.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class InvoiceRequest {

    @Expose
    @SerializedName("visitorType")
    public Integer visitorType;

    @Expose
    @SerializedName("invoiceType")
    public Integer invoiceType;

    @Expose
    @SerializedName("invoiceInfoList")
    public List<InvoiceItem> invoiceInfoList;
}
