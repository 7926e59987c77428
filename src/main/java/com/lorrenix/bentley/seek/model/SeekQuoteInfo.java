/*
 * Holds one quote as Gson reads it: who quoted, the money amounts, the province and city ids of
 * the car source and of the bid, and two lists of SearchHeader-based items.
 */
package com.lorrenix.bentley.seek.model;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.SearchHeader;

public class SeekQuoteInfo implements Serializable{

    @Expose
    @SerializedName("userId")
    public long userId;
    @Expose
    @SerializedName("userName")
    public String userName;
    /**
     * Mapped from the JSON key portraitImg.
     */
    @Expose
    @SerializedName("portraitImg")
    public String avatar;
    @Expose
    @SerializedName("quoteId")
    public long quoteId;
    /**
     * earnestMoney and dealPrice are strings while logisticsCost is a long, so the strings need
     * parsing before any arithmetic.
     */
    @Expose
    @SerializedName("earnestMoney")
    public String earnestMoney;
    @Expose
    @SerializedName("dealPrice")
    public String dealPrice;
    @Expose
    @SerializedName("logisticsCost")
    public long logisticsCost;
    @Expose
    @SerializedName("carSourceProvinceId")
    public int carSourceProvinceId;
    @Expose
    @SerializedName("carSourceCityId")
    public int carSourceCityId;
    @Expose
    @SerializedName("seekCarBidProvinceId")
    public int seekCarBidProvinceId;
    @Expose
    @SerializedName("seekCarBidCityId")
    public int seekCarBidCityId;
    /**
     * Each BidQuoteDetail is a SearchHeader plus appended notes; the list is null when the key is
     * absent.
     */
    @Expose
    @SerializedName("bidQuoteDetails")
    public ArrayList<BidQuoteDetail> bidQuoteDetails;
    //未参与竞价项
    @Expose
    @SerializedName("unmatchedItem")
    public ArrayList<SearchHeader> unmatchedItem;



}
