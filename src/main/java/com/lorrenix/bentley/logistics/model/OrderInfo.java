/*
 * Serializable Gson model of a queried order: ids and status, car descriptions, carrier, expense,
 * location and pickup rows as KeyValueItem lists, a total price string and business type fields.
 */
package com.lorrenix.bentley.logistics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

//订单查询返回字段
public class OrderInfo implements Serializable {

    @SerializedName("orderId")
    @Expose
    public Long orderId;

    /**
     * Read from the JSON key "urls", not "contractUrls".
     */
    @SerializedName("urls")
    @Expose
    public String contractUrls;

    @SerializedName("orderNo")
    @Expose
    public String orderNo;

    @SerializedName("orderStatus")
    @Expose
    public int orderStatus;

    @SerializedName("orderStatusName")
    @Expose
    public String orderStatusName;

    @SerializedName("carInfo")
    @Expose
    public List<CarDescItem> carInfo;

    /**
     * Each entry of carInfo wraps a single carDesc string.
     */
    public class CarDescItem implements Serializable{
        @SerializedName("carDesc")
        @Expose
        public String carDesc;
    }


    @SerializedName("carrierInfo")
    @Expose
    public List<KeyValueItem> carrierInfo;

    @SerializedName("expenseInfo")
    @Expose
    public List<KeyValueItem> expenseInfo;

    @SerializedName("totalPrice")
    @Expose
    public String totalPrice;

    @SerializedName("locationInfo")
    @Expose
    public List<KeyValueItem> locationInfo;

    @SerializedName("pickInfo")
    @Expose
    public List<KeyValueItem> pickInfo;

    @SerializedName("bizType")
    @Expose
    public int bizType;

    @SerializedName("bizOrderNo")
    @Expose
    public String bizOrderNo;

    public boolean isFinancialOrder() {
        // Only bizType 2 counts as financial; a missing key leaves 0, which gives false.
        return bizType == 2;
    }


    @SerializedName("examineStatus")
    @Expose
    public String examineStatus;
}
