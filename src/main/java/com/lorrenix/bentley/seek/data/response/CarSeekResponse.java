/*
 * Maps one car seek together with the user's own quote: car text, status, colours, guide price,
 * the user's quote detail and the current quote record, which reuses BidListResponse.QuoteDesc.
 * getColorDesc joins the two colour names for display.
 */
package com.lorrenix.bentley.seek.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.SearchHeader;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;

public class CarSeekResponse {
    @Expose
    @SerializedName("carInfo")
    public String carInfo = "";
    @Expose
    @SerializedName("status")
    public int status;
    /**
     * Gson reads this from either statusDes or statusDesc in the JSON and writes it back out as
     * statusDes.
     */
    @Expose
    @SerializedName(value = "statusDes", alternate = "statusDesc")
    public String statusDes = "";
    @Expose
    @SerializedName("orderNo")
    public String orderNo = "";
    @Expose
    @SerializedName("outerColorName")
    public String outerColorName = "";
    @Expose
    @SerializedName("innerColorName")
    public String innerColorName = "";
    @Expose
    @SerializedName("guidePrice")
    public String guidePrice = "";
    /**
     * seekID
     */
    @Expose
    @SerializedName("seekId")
    public long seekId;
    /**
     * 我的出价信息
     */
    @Expose
    @SerializedName("myQuoteBidDetail")
    public QuoteBidDetail myQuoteBidDetail;
    /**
     * 当前出价记录
     */
    @Expose
    @SerializedName("quoteBidRecord")
    public ArrayList<BidListResponse.QuoteDesc> quoteBidRecord;

    /**
     * Holds two SearchHeader lists from the quote detail, details and unmatchedItem, each null
     * when its key is missing.
     */
    public class QuoteBidDetail {
        @Expose
        @SerializedName("details")
        public ArrayList<SearchHeader> details;
        @Expose
        @SerializedName("unmatchedItem")
        public ArrayList<SearchHeader> unmatchedItem;
    }

    /**
     * Returns "" only when both names are empty. Otherwise it gives outer/inner, so an outer name
     * of Black with no inner name gives "Black/".
     */
    public String getColorDesc() {
        return StringUtils.isEmpty(innerColorName) && StringUtils.isEmpty(outerColorName) ? "" : outerColorName + "/" + innerColorName;
    }
}
