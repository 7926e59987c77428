/*
 * Bid payload for a seek whose @Expose fields go through Gson, plus display helpers that turn
 * validDate and the two address parts into text.
 */
package com.lorrenix.bentley.seek.data.dto;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.seek.data.response.SeekPublishBidInitResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BidRequest extends DeviceParams {
    public final LinkedHashMap<Integer, String> validDateLabels = new LinkedHashMap<>();
    public String addressPrefix = "";
    public String addressSuffix = "";

    @Expose
    @SerializedName(value = "seekId")
    public long seekId;

    @Expose
    @SerializedName(value = "priceAdjustWay")
    public int priceAdjustWay;

    @Expose
    @SerializedName(value = "priceAdjustVal")
    public String priceAdjustVal;

    @Expose
    @SerializedName(value = "quotePrice")
    public long quotePrice;

    /**
     * Gson reads either "validDate" or "vaildDate" as the key, but always writes "validDate".
     */
    @Expose
    @SerializedName(value = "validDate", alternate = {"vaildDate"})
    public int validDate;

    @Expose
    @SerializedName(value = "provinceId")
    public int provinceId;

    @Expose
    @SerializedName(value = "cityId")
    public int cityId;

    @Expose
    @SerializedName(value = "logisticsPrice")
    public int logisticsPrice;

    @Expose
    @SerializedName(value = "matchList")
    public ArrayList<SeekPublishBidInitResponse.MatchModel> matchList;

    // stored value is the given price multiplied by 100
    public void setQuotePrice(int quotePrice) {
        // The product is computed in int before it is widened to long, so 250 becomes 25000, but
        // inputs above 21474836 wrap around.
        this.quotePrice = quotePrice * 100;
    }

    public String getValidDateText() {
        if (validDateLabels.containsKey(validDate)) {
            return validDateLabels.get(validDate);
        }
        return "";
    }

    public String getCombinedAddress() {
        String formerAddress = addressPrefix;
        // An empty prefix is returned as it is. A suffix equal to the prefix is not appended, so
        // "A" with "A" gives "A", while "A" with "B" gives "AB".
        if (!TextUtils.isEmpty(addressPrefix) && !addressPrefix.equals(addressSuffix)) {
            formerAddress += addressSuffix;
        }
        return formerAddress;
    }
}
