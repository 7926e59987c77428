/*
 * Holds the buyer's requirements for a seek and turns their int codes into display labels. Static
 * ordered maps tie each code to its label, and the JSON-mapped int fields hold the chosen codes
 * with defaults. Each label getter looks its code up and falls back to an empty string or a raw
 * custom value. The logistics province and city names are not mapped from JSON and are set, read
 * and cleared through the methods below.
 */
package com.lorrenix.bentley.seek.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.SearchHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SeekRequirement implements Serializable {

    /**
     * LinkedHashMap keeps insertion order, so iterating any of these tables lists codes in put
     * order, with a -99 or -1 entry, where one exists, last.
     */
    public static final LinkedHashMap<Integer, String> SEEK_PRODUCT_DATE = new LinkedHashMap<>();
    static {
        SEEK_PRODUCT_DATE.put(1, "3个月以内");
        SEEK_PRODUCT_DATE.put(2, "6个月以内");
        SEEK_PRODUCT_DATE.put(3, "1年以内");
        SEEK_PRODUCT_DATE.put(4, "库存(1-3年)");
        SEEK_PRODUCT_DATE.put(-99, "不限");
    }

    /**
     * Filled by a static block, which runs before any instance exists, so the pickDateValue field
     * initializer can read it: with the default pickDateType 1, the field starts as the label for
     * code 1. There is no -1 key here; the custom case is handled in getPickDateStr.
     */
    public static final LinkedHashMap<Integer, String> SEEK_PICK_DATE = new LinkedHashMap<>();
    static {
        SEEK_PICK_DATE.put(1, "1-3天");
        SEEK_PICK_DATE.put(2, "3-7天");
        SEEK_PICK_DATE.put(3, "7-15天");
        SEEK_PICK_DATE.put(4, "15-30天");
    }

    public static final LinkedHashMap<Integer, String> SEEK_OUT_OF_RANGE = new LinkedHashMap<>();
    static {
        SEEK_OUT_OF_RANGE.put(0, "不接受");
        SEEK_OUT_OF_RANGE.put(1, "接受");
    }

    /**
     * The -1 entry holds a custom label, but getPickDistanceStr tests -1 before looking here, so
     * it never returns that label.
     */
    public static final LinkedHashMap<Integer, String> SEEK_PICK_DISTANCE = new LinkedHashMap<>();
    static {
        SEEK_PICK_DISTANCE.put(1, "500公里");
        SEEK_PICK_DISTANCE.put(2, "1000公里");
        SEEK_PICK_DISTANCE.put(3, "2000公里");
        SEEK_PICK_DISTANCE.put(-1, "自定义");
    }

    public static final LinkedHashMap<Integer, String> SEEK_CERTIFICATE_REQUIRE = new LinkedHashMap<>();
    static {
        SEEK_CERTIFICATE_REQUIRE.put(1, "匹配成功后需要");
        SEEK_CERTIFICATE_REQUIRE.put(2, "匹配成功后不需要");
        SEEK_CERTIFICATE_REQUIRE.put(-99, "不限");
    }

    public static final LinkedHashMap<Integer, String> SEEK_CAR_AND_TICKET = new LinkedHashMap<>();
    static {
        SEEK_CAR_AND_TICKET.put(1, "店车店票(尾款进4s)");
        SEEK_CAR_AND_TICKET.put(2, "只店票");
        SEEK_CAR_AND_TICKET.put(3, "只店车");
        SEEK_CAR_AND_TICKET.put(-99, "不限");
    }

    public static final LinkedHashMap<Integer, String> SEEK_TICKET_TYPE = new LinkedHashMap<>();
    static {
        SEEK_TICKET_TYPE.put(1, "普票");
        SEEK_TICKET_TYPE.put(2, "增票");
        SEEK_TICKET_TYPE.put(-99, "不限");
    }

    public static final LinkedHashMap<Integer, String> SEEK_SEND_TICKET_TYPE = new LinkedHashMap<>();
    static {
        SEEK_SEND_TICKET_TYPE.put(1, "随车");
        SEEK_SEND_TICKET_TYPE.put(2, "后寄(3-7天)");
        SEEK_SEND_TICKET_TYPE.put(3, "后寄(15天以内)");
        SEEK_SEND_TICKET_TYPE.put(4, "后寄(15天以上)");
    }

    //车辆生产年限
    @SerializedName("productionDateType")
    @Expose
    public int productionDateType = 1;

    //提车日期
    @SerializedName("pickDateType")
    @Expose
    public int pickDateType = 1;

    //提车日期 (自定义)
    @SerializedName("pickDateValue")
    @Expose
    public String pickDateValue = SEEK_PICK_DATE.get(pickDateType);

    //是否包含提车超出物流服务范围
    @SerializedName("isNeededLogistics")
    @Expose
    public int isNeededLogistics = 0;

    //订单编号
    @SerializedName("orderNo")
    @Expose
    public String orderNo = "";

    //最大提车距离
    @SerializedName("pickDistanceType")
    @Expose
    public int pickDistanceType = 1;

    //最大提车距离 :自定义
    @SerializedName("pickDistanceValue")
    @Expose
    public String pickDistanceValue = "";

    //合格证是否必须
    @SerializedName("certificate")
    @Expose
    public int certificate = 1;

    //店车/店票要求
    @SerializedName("carAndTicket")
    @Expose
    public int carAndTicket = 1;

    //普票/增票
    @SerializedName("ticketType")
    @Expose
    public int ticketType = -99;

    //寄票方式
    @SerializedName("sendTicketType")
    @Expose
    public int sendTicketType = 1;

    //发票要求
    @SerializedName("ticketRequirements")
    @Expose
    public ArrayList<SearchHeader> ticketRequirements;

    //物流省id
    @SerializedName("logisticsProvinceId")
    @Expose
    public int logisticsProvinceId;

    //物流省name
    public String logisticsProvinceName;

    //物流市id
    @SerializedName("logisticsCityId")
    @Expose
    public int logisticsCityId;

    //物流市name
    public String logisticsCityName;

    //当前竞价数
    @SerializedName("currentBidNum")
    @Expose
    public int currentBidNum;

    // 是否参与竞价
    @SerializedName("isParticipant")
    @Expose
    public int isParticipant;

    // 是否是最佳竞价
    @SerializedName("isBest")
    @Expose
    public int isBest;

    //当前竞价描述
    @SerializedName("currentBidDesc")
    @Expose
    public String currentBidDesc = "";

    // 最佳竞价信息
    @SerializedName("bidSituation")
    @Expose
    public SeekQuoteInfo bestBid;

    /**
     * 1 means taking part and any other value reads false; the setter below writes back 1 or 0.
     */
    public boolean isParticipant() {
        return isParticipant == 1;
    }

    public void setIsParticipant(boolean isParticipant) {
        this.isParticipant = isParticipant? 1:0;
    }

    public boolean isBest() {
        return isBest == 1;
    }

    public void setBest(boolean isBest) {
        this.isBest = isBest? 1:0;
    }

    /**
     * Unknown codes give an empty string; for example code 4 returns the stock label, while 5
     * returns "".
     */
    public String getProductionDate() {
        return SEEK_PRODUCT_DATE.containsKey((productionDateType))? SEEK_PRODUCT_DATE.get((productionDateType)): "";
    }

    /**
     * Three cases: -1 joins pickDateValue with the day suffix, so "10" gives "10天"; a code in
     * SEEK_PICK_DATE gives its label; any other code returns pickDateValue as is.
     */
    public String getPickDateStr() {
        return (pickDateType == -1)?pickDateValue + "天":(SEEK_PICK_DATE.containsKey(pickDateType)? SEEK_PICK_DATE.get(pickDateType):pickDateValue);
    }

    public String getOutOfRangeAccepted() {
        return SEEK_OUT_OF_RANGE.containsKey((isNeededLogistics))? SEEK_OUT_OF_RANGE.get((isNeededLogistics)): "";
    }

    /**
     * Checks the same isNeededLogistics code as the label getter above, but as a boolean that is
     * true only for 1.
     */
    public boolean isOutOfRangeAccepted() {
        return (isNeededLogistics == 1);
    }

    /**
     * Same pattern as getPickDateStr: -1 with pickDistanceValue "800" gives "800公里", code 2 gives
     * the 1000 km label, and an unknown code returns pickDistanceValue.
     */
    public String getPickDistanceStr() {
        return (pickDistanceType == -1) ? pickDistanceValue + "公里":(SEEK_PICK_DISTANCE.containsKey(pickDistanceType)? SEEK_PICK_DISTANCE.get(pickDistanceType): pickDistanceValue);
    }

    /**
     * Falls back to the province name when the city name is null or empty, so a province-only
     * choice still shows; the result is still null if neither name was set.
     */
    public String getLogisticsCityName() {
        return TextUtils.isEmpty(logisticsCityName)? logisticsProvinceName: logisticsCityName;
    }

    /**
     * Zeros both ids and sets both names to "", so getLogisticsCityName then returns "" rather
     * than null.
     */
    public void clearLogisticsCity() {
        logisticsProvinceId = 0;
        logisticsProvinceName = "";
        logisticsCityId = 0;
        logisticsCityName = "";
    }

    public String getCertificateRequire() {
        return SEEK_CERTIFICATE_REQUIRE.containsKey(certificate) ? SEEK_CERTIFICATE_REQUIRE.get(certificate) : "";
    }

    public String getCarAndTicket() {
        return SEEK_CAR_AND_TICKET.containsKey(carAndTicket) ? SEEK_CAR_AND_TICKET.get(carAndTicket) : "";
    }

    /**
     * ticketType starts at -99, so until it is changed this returns the no-limit label.
     */
    public String getTicketType() {
        return SEEK_TICKET_TYPE.containsKey(ticketType) ? SEEK_TICKET_TYPE.get(ticketType) : "";
    }

    public String getSendTicketType() {
        return SEEK_SEND_TICKET_TYPE.containsKey(sendTicketType) ? SEEK_SEND_TICKET_TYPE.get(sendTicketType) : "";
    }
}
