/*
 * Gson-mapped car detail record holding identifiers, area, colours, prices, activity name and
 * picture, tags and seller, plus a nested ProductInfo object read from the 'productInfo' key. No
 * field has a default, so any key missing from the JSON leaves that field null.
 */
package com.lorrenix.bentley.entry.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CarDetail {
    @SerializedName("carId")
    @Expose
    public Long carId;
    @SerializedName("productUrl")
    @Expose
    public String productUrl;
    @SerializedName("carArea")
    @Expose
    public String carArea;
    @SerializedName("salesArea")
    @Expose
    public String salesArea;
    @SerializedName("carType")
    @Expose
    public String carType;
    /**
     * The JSON keys 'inner' and 'outer' fill innerColor and outerColor, so renaming either a key
     * or a field breaks the mapping.
     */
    @SerializedName("inner")
    @Expose
    public String innerColor;
    @SerializedName("outer")
    @Expose
    public String outerColor;
    @SerializedName("modify")
    @Expose
    public String modify;
    /**
     * Prices arrive as strings and are kept unparsed, so any formatting the server sends is kept.
     */
    @SerializedName("sellPrice")
    @Expose
    public String sellPrice;
    @SerializedName("guidePrice")
    @Expose
    public String guidePrice;
    @SerializedName("partnerDeal")
    @Expose
    public String partnerDeal;
    @SerializedName("actName")
    @Expose
    public String actName;
    @SerializedName("actPic")
    @Expose
    public String actPic;
    @SerializedName("tagList")
    @Expose
    public List<String> tagList;
    @SerializedName("spec")
    @Expose
    public String spec;
    @SerializedName("productInfo")
    @Expose
    public ProductInfo productInfo;
    @SerializedName("priceChange")
    @Expose
    public String priceChange;

    @SerializedName("sellerName")
    @Expose
    public String sellerName;

    public static class ProductInfo {
        @SerializedName("bgColor")
        @Expose
        public String bgColor;
        @SerializedName("activityName")
        @Expose
        public String activityName;
    }
}
