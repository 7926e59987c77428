/*
 * Serializable Gson model of a transport order: route, pickup and main contacts, the cars carried,
 * price parts as strings, status, dates, remarks, type, and business and review fields. Only
 * isExamineAccess adds logic; every other member is a field bound to its JSON key.
 */
package com.lorrenix.bentley.logistics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TransportOrder implements Serializable {
    /**
     * Primitive long, so a missing key leaves 0 rather than null.
     */
    @SerializedName("transportFormId")
    @Expose
    public long transportFormId;//运输单id

    @SerializedName("carrierName")
    @Expose
    public String carrierName;//承运方

    @SerializedName("startLocationName")
    @Expose
    public String startLocationName;//始发地

    @SerializedName("arriveLocationName")
    @Expose
    public String arriveLocationName;//目的地

    @SerializedName("pickCarLocation")
    @Expose
    public String pickCarLocation;//提车地址

    @SerializedName("pickCarContactName")
    @Expose
    public String pickCarContactName;//提车联系人

    @SerializedName("pickCarContactPhone")
    @Expose
    public String pickCarContactPhone;//提车联系人电话

    @SerializedName("majorContactName")
    @Expose
    public String majorContactName;//主要联系人

    @SerializedName("majorContactPhone")
    @Expose
    public String majorContactPhone;//主要联系人电话

    /**
     * Each CarModelInfo entry carries its own carAmount count.
     */
    @SerializedName("carInfoList")
    @Expose
    public List<CarModelInfo> carInfoList;//运输车辆

    @SerializedName("transportFormNum")
    @Expose
    public String transportFormNum;

    /**
     * The price parts here and totalPrice below are strings as sent; nothing in this class adds or
     * parses them.
     */
    @SerializedName("transportFormPrice")
    @Expose
    public String transportFormPrice;

    @SerializedName("insurancePrice")
    @Expose
    public String insurancePrice;

    @SerializedName("emptyRunPrice")
    @Expose
    public String emptyRunPrice;

    @SerializedName("awaitPrice")
    @Expose
    public String awaitPrice;

    @SerializedName("totalPrice")
    @Expose
    public String totalPrice;//运费合计

    /**
     * Raw status code beside its display name in transportFormStatusName; no helper here
     * interprets the code.
     */
    @SerializedName("transportFormStatus")
    @Expose
    public int transportFormStatus;//运输单状态

    @SerializedName("transportFormStatusName")
    @Expose
    public String transportFormStatusName;//运输状态

    @SerializedName("createTime")
    @Expose
    public String createTime;//订单创建时间

    @SerializedName("transportFormDate")
    @Expose
    public String transportFormDate;

    @SerializedName("transportFormRemark")
    @Expose
    public String transportFormRemark;

    /**
     * An int flag with no helper here; a missing key leaves 0.
     */
    @SerializedName("contractButton")
    @Expose
    public int contractButton;

    @SerializedName("transportType")
    @Expose
    public int transportType;

    @SerializedName("transportTypeName")
    @Expose
    public String transportTypeName;


    @SerializedName("insuranceDesc")
    @Expose
    public String insuranceDesc;

    @SerializedName("changePriceDesc")
    @Expose
    public String changePriceDesc;

    @SerializedName("orderTransportInfoH5Url")
    @Expose
    public String orderTransportInfoH5Url;

    /**
     * Same key as OrderInfo.bizType, but this class has no isFinancialOrder check.
     */
    @SerializedName("bizType")
    @Expose
    public int bizType;
    /**
     * Declared int here, while OrderInfo reads the same key as a String, so values from the two
     * classes cannot be compared directly.
     */
    @SerializedName("examineStatus")
    @Expose
    public int examineStatus;  // 1 审核通过

    /**
     * True only for 1; 0 from a missing key and all other codes give false.
     */
    public boolean isExamineAccess() {
        return examineStatus == 1;
    }

    @SerializedName("bizOrderNo")
    @Expose
    public String bizOrderNo;

    @SerializedName("bizOrderName")
    @Expose
    public String bizOrderName;
}
