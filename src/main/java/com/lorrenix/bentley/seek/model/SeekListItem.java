/*
 * One row of a seek list as read by Gson, with helpers that group raw status codes and an optional
 * nested block of loan and secure-transfer order data. isExpired and isInSeek test fixed status
 * sets regardless of seekType, while showEmergency combines the review flag with seekType.
 */
package com.lorrenix.bentley.seek.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SeekListItem implements Serializable {

    //1表示普通求车 2表示紧急求车
    @Expose
    @SerializedName("seekType")
    public int seekType;

    /**
     * Null when extraBizInfo is absent, so check it before reading loan or transfer fields.
     */
    @Expose
    @SerializedName("extraBizInfo")
    public ExtraBizInfo mSeekListItemExtraInfo = null;

    /**
     * The Java name differs from its JSON key, type.
     */
    @Expose
    @SerializedName("type")
    public int category;

    public static final int REVIEW_APPROVED = 1;

    @Expose
    @SerializedName("guidePrice")
    public String guidePrice; //指导价
    @Expose
    @SerializedName("deposit")
    public long deposit; //定金
    @Expose
    @SerializedName(value = "statusDes", alternate = "statusDesc")
    public String statusDes; //状态描述
    @Expose
    @SerializedName("cityName")
    public String cityName; //城市名称
    @Expose
    @SerializedName("gmtModified")
    public String gmtModified; //引导文字
    @Expose
    @SerializedName("carInfo")
    public String carInfo; //车型信息
    @Expose
    @SerializedName("outerColorName")
    public String outerColorName;// 外色
    @Expose
    @SerializedName("innerColorName")
    public String innerColorName;// 内色
    @Expose
    @SerializedName("wishPrice")
    public String wishPrice;
    @Expose
    @SerializedName("bidTip")
    public String bidTip;
    @Expose
    @SerializedName("seekId")
    public long seekId;//求车id
    @Expose
    @SerializedName("cityId")
    public int cityId; // 城市 id
    @Expose
    @SerializedName("orderNo")
    public String orderNo;
    /**
     * Boxed Long, unlike seekId, so a missing key leaves null rather than 0; unboxing a null here
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("seriesId")
    public Long seriesId;
    @Expose
    @SerializedName("brandId")
    public Long brandId;
    @Expose
    @SerializedName("modelId")
    public Long modelId;
    @Expose
    @SerializedName("seriesName")
    public String seriesName;
    @Expose
    @SerializedName("status")
    public int status;//求车状态
    @Expose
    @SerializedName("quoteNum")
    public int quoteNum;
    /**
     * Defaults to empty, unlike the other string fields, which stay null when their key is absent.
     */
    @Expose
    @SerializedName("quotePrice")
    public String quotePrice = "";// 竞价价格


    /**
     * Checks 0, -1 and 7 for every seekType, the union of the per-type codes
     * SeekDetail.isSeekExpired uses.
     */
    public boolean isExpired() {
        return (status == 0
                || status == -1
                || status == 7);
    }

    /**
     * Statuses 1, 4 and 5; a status in neither set, such as 2, makes both this and isExpired
     * false.
     */
    public boolean isInSeek() {
        return (status == 1
                || status == 4
                || status == 5);
    }

    /**
     * True when review equals REVIEW_APPROVED or seekType is 2, so an approved seek of type 1 also
     * qualifies.
     */
    public boolean showEmergency() {
        return review == REVIEW_APPROVED || seekType == 2;


    }


    /**
     * Package-private, yet Gson still fills it by reflection; showEmergency reads it.
     */
    @Expose
    @SerializedName("review")
    int review;

    /**
     * 增加额外信息 用于区分列表不同类型的item操作
     */

    public class ExtraBizInfo implements Serializable
    {
        //贷款状态
        @Expose
        @SerializedName("loanOrderStatus")
        public int loanOrderStatus;
        //贷款按钮类型
        @Expose
        @SerializedName("loanBtnType")
        public int  loanBtnType;
        //贷款状态描述
        @Expose
        @SerializedName("loanOrderStatusDesc")
        public  String loanOrderStatusDesc="";
        //贷款单号
         @Expose
         @SerializedName("loanOrderId")
         public  long loanOrderId;
        //安过户订单状态
        @Expose
        @SerializedName("secureTransOrderStatus")
        public int secureTransOrderStatus;
        //安过户按钮类型

        @Expose
        @SerializedName("secureBtnType")
        public int secureBtnType;
        //安过户订单状态文字
        @Expose
        @SerializedName("secureTransOrderStatusDesc")
        public String secureTransOrderStatusDesc="";

        //安过户单编号
        @Expose
        @SerializedName("secureTransOrderNo")
        public String secureTransOrderNo="";

  }
}
