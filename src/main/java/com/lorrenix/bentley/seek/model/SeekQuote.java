/*
 * Describes one quote on a seek: the quoting user and company, price, logistics cost and text, the
 * source location, and the province and city ids of both the car source and the sought car. Most
 * string fields start as empty strings, and because the class has a no-argument constructor Gson
 * keeps that value when a key is absent. quotePrice is a boxed Long, so unlike logisticsCost it
 * stays null rather than 0 when missing.
 */
package com.lorrenix.bentley.seek.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SeekQuote implements Serializable {

    //个人头像url
    @SerializedName("portraitImgs")
    @Expose
    public String portraitImgs = "";

    //手机号
    @SerializedName("mobile")
    @Expose
    public String mobile = "";

    //真实姓名
    @SerializedName("realName")
    @Expose
    public String realName = "";

    //该用户所在企业
    @SerializedName("userCorpName")
    @Expose
    public String userCorpName = "";

    //报价
    @SerializedName("quotePrice")
    @Expose
    public Long quotePrice;

    //物流费用
    @SerializedName("logisticsCost")
    @Expose
    public long logisticsCost;

    //报价ID
    @SerializedName("quoteId")
    @Expose
    public long quoteId;

    //用户ID
    @SerializedName("userId")
    @Expose
    public long userId;

    //合作伙伴ID
    @SerializedName("partnerId")
    @Expose
    public long partnerId;

    /**
     * Display form of the price, kept apart from the numeric quotePrice.
     */
    @SerializedName("quotePriceStr")
    @Expose
    public String quotePriceStr = "";

    @SerializedName("isValidDesc")
    @Expose
    public String isValidDesc = "";

    /**
     * Raw validity code; read it through isQuoteValid, which treats only 1 as valid, and show
     * isValidDesc for its text.
     */
    @SerializedName("isValid")
    @Expose
    public int isValid;

    //卖家标签
    @SerializedName("sellerTags")
    @Expose
    public ArrayList<String> sellerTags;

    //销售标签
    @SerializedName("saleTags")
    @Expose
    public ArrayList<String> saleTags;

    //车源地点信息
    @SerializedName("carSourceAreaDesc")
    @Expose
    public String carSourceAreaDesc = "";

    //车源省份信息
    @SerializedName("carSourceProvinceDesc")
    @Expose
    public String carSourceProvinceDesc = "";

    //車源城市信息
    @SerializedName("carSourceCityDesc")
    @Expose
    public String carSourceCityDesc = "";

    //车源地点坐标
    @SerializedName("carSourceLocation")
    @Expose
    public String carSourceLocation = "";

    //车源距离求购车辆的距离
    @SerializedName("distanceDesc")
    @Expose
    public String distanceDesc = "";

    //物流费用描述
    @SerializedName("mhcLogisticsFeeDesc")
    @Expose
    public String mhcLogisticsFeeDesc = "";

    // 预计时间
    @SerializedName("estimatedTime")
    @Expose
    public String estimatedTime = "";

    //物流客服电话
    @SerializedName("tmsCustomerServicePhone")
    @Expose
    public String tmsCustomerServicePhone = "";

    @SerializedName("remark")
    @Expose
    public String remark = "";

    @SerializedName("carSourceProvinceId")
    @Expose
    public int carSourceProvinceId;

    @SerializedName("carSourceCityId")
    @Expose
    public int carSourceCityId;

    /**
     * Province and city of the sought car, paired with carSourceProvinceId and carSourceCityId
     * above; all four stay 0 when absent.
     */
    @SerializedName("seekCarProvinceId")
    @Expose
    public int seekCarProvinceId;

    @SerializedName("seekCarCityId")
    @Expose
    public int seekCarCityId;

    public boolean isQuoteValid() {
        return isValid == 1;
    }
}
