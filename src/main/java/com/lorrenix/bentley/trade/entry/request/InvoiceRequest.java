/*
 * Request body for invoice data: it names the order, invoice id, invoice type and vehicle, then
 * carries the title, tax number, bank details, a mobile, two card image strings and the receiver's
 * name, mobile and address. Every field is an object type, so any of them may be left null.
 * InvoiceType in this document defines codes 1 and 2 for ordinary and value-added invoices.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class InvoiceRequest extends DeviceParams {

    /*
    * 订单号
    * */
    @Expose
    @SerializedName(value = "orderNo")
    public String orderNo;

    /*
    * 发票id
    * */
    @Expose
    @SerializedName(value = "invoiceId")
    public Long invoiceId;

    /*
    * 开票类型
    * */
    @Expose
    @SerializedName(value = "invoiceType")
    public Integer invoiceType;

    /*
    * 车辆唯一标识
    * */
    @Expose
    @SerializedName(value = "carUnique")
    public String carUnique;

    /**
     * The title and tax number travel as plain strings, with no format checks in this class.
     */
    @Expose
    @SerializedName(value = "invoiceTitle")
    public String invoiceTitle;

    @Expose
    @SerializedName(value = "taxNo")
    public String taxNo;

    /**
     * Bank account name, number and bank name are sent as three separate strings.
     */
    @Expose
    @SerializedName(value = "bankCardName")
    public String bankCardName;

    @Expose
    @SerializedName(value = "bankCardNo")
    public String bankCardNo;

    @Expose
    @SerializedName(value = "bankName")
    public String bankName;

    @Expose
    @SerializedName(value = "mobile")
    public String mobile;

    /**
     * The front and back card images are plain strings, not byte data.
     */
    @Expose
    @SerializedName(value = "cardFrontImg")
    public String cardFrontImg;

    @Expose
    @SerializedName(value = "cardBackImg")
    public String cardBackImg;

    /**
     * The receiver's name, mobile and address are kept separate from the mobile field above.
     */
    @Expose
    @SerializedName(value = "receiver")
    public String receiver;

    @Expose
    @SerializedName(value = "receiverMobile")
    public String receiverMobile;

    @Expose
    @SerializedName(value = "address")
    public String address;
}
