/*
 * Maps the initial data for publishing a seek: an initQuote flag, the match list, validity period
 * options, the deposit and reminder, and a bid block. The bid block holds guide, wish and adjusted
 * prices, validity, outPick, content, province, city and logistics price. MatchModel entries
 * describe single match items, and isInitQuote turns the flag into a boolean.
 */
package com.lorrenix.bentley.seek.data.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.SearchHeader;

import java.util.ArrayList;

public class SeekPublishBidInitResponse {
    @Expose
    @SerializedName("initQuote")
    public int initQuote;
    @Expose
    @SerializedName("matchList")
    public ArrayList<MatchModel> matchList;

    /**
     * Reuses ValidDateResponse.ValidDateStyle, so both replies share one shape for validity
     * options.
     */
    @Expose
    @SerializedName(value = "validDateShowStyleList")
    public ArrayList<ValidDateResponse.ValidDateStyle> validDateShowStyleList;

    /**
     * 报价保证金
     */
    @Expose
    @SerializedName("deposit")
    public String deposit = "";

    @Expose
    @SerializedName("reminder")
    public String reminder;

    //bid
    @Expose
    @SerializedName("guidePrice")
    public String guidePrice = "";
    @Expose
    @SerializedName("wishPrice")
    public String wishPrice = "";
    @Expose
    @SerializedName("priceAdjustVal")
    public String priceAdjustVal = "";
    @Expose
    @SerializedName("priceAdjustWay")
    public int priceAdjustWay;

    /**
     * Gson accepts both validDate and the vaildDate spelling on input and writes validDate on
     * output.
     */
    @Expose
    @SerializedName(value = "validDate", alternate = "vaildDate")
    public int validDate;
    @Expose
    @SerializedName("outPick")
    public int outPick = 0;
    @Expose
    @SerializedName("content")
    public String content = "";
    @Expose
    @SerializedName("provinceId")
    public int provinceId;
    @Expose
    @SerializedName("provinceName")
    public String provinceName = "";
    @Expose
    @SerializedName("cityId")
    public int cityId;
    @Expose
    @SerializedName("cityName")
    public String cityName = "";
    @Expose
    @SerializedName("logisticsPrice")
    public int logisticsPrice;

    /**
     * Only initQuote 1 counts as true; the 0 left by a missing key reads as false.
     */
    public boolean isInitQuote() {
        return initQuote == 1;
    }

    public class MatchModel {
        @Keep
        @Expose
        @SerializedName(value = "type")
        public int type;

        @Expose
        @SerializedName(value = "pvData")
        public SearchHeader pvData;

        @Expose
        @SerializedName(value = "value")
        public String value;

        public int matchIndex;
    }
}
