/*
 * Gson model of an invoice list reply. It holds an int type, an optional mode and the InvoiceItem
 * list.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvoiceInfoList {

    @Expose
    @SerializedName("invoiceType")
    public int invoiceType;

    /**
     * Boxed Integer, so it stays null when the JSON lacks it, while invoiceType falls back to 0.
     */
    @Expose
    @SerializedName("mode")
    public Integer mode;

    @Expose
    @SerializedName("invoiceList")
    public List<InvoiceItem> invoiceList;
}
