/*
 * Names one invoice for one vehicle: its id, title and car unique; InvoiceRequest carries a list
 * of these.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InvoiceItem {

    @Expose
    @SerializedName("invoiceId")
    public Long invoiceId;

    @Expose
    @SerializedName("invoiceTitle")
    public String invoiceTitle;

    @Expose
    @SerializedName("carUnique")
    public String carUnique;
}
