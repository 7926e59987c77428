/*
 * Gson-mapped SKU record for a car listing, with boolean helpers that turn nullable integer codes
 * into flags and a splitter for the image list. The helpers check reference-typed fields for null
 * before unboxing them, so a missing key reads as false instead of throwing. String fields start
 * as empty strings: when a key is absent from the JSON that default stays, but an explicit null
 * replaces it. Because the class is Serializable, serializing it also serializes its ActivityInfo
 * and pvItems list.
 */
package com.lorrenix.bentley.entry.domain;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p/>
 * Sku 实体类
 */
public class CarSku implements Serializable {

    @SerializedName("benchMark")
    @Expose
    public Integer benchMark;
    @SerializedName("brandId")
    @Expose
    public Long brandId;
    @SerializedName("brandName")
    @Expose
    public String brandName="";
    @SerializedName("seriesId")
    @Expose
    public Long seriesId;
    @SerializedName("seriesName")
    @Expose
    public String seriesName="";
    @SerializedName("modelId")
    @Expose
    public Long modelId;
    @SerializedName("modelName")
    @Expose
    public String modelName="";
    @SerializedName("customeModel")
    @Expose
    public String customModel="";
    @SerializedName("standardId")
    @Expose
    public Integer standardId;
    @SerializedName("title")
    @Expose
    public String title="";
    @SerializedName("skuId")
    @Expose
    public Long skuId;
    @SerializedName("standard")
    @Expose
    public String standard="";
    @SerializedName("innerColorId")
    @Expose
    public Integer innerColorId;
    @SerializedName("innerColorName")
    @Expose
    public String innerColorName="";
    @SerializedName("outerColorId")
    @Expose
    public Integer outerColorId;
    @SerializedName("outerColorName")
    @Expose
    public String outerColorName="";
    @SerializedName("carType")
    @Expose
    public String carType="";
    @SerializedName("carTypeId")
    @Expose
    public Integer carTypeId;
    @SerializedName("carAreaName")
    @Expose
    public String carAreaName="";
    @SerializedName("customArea")
    @Expose
    public String customArea="";
    @SerializedName("carSource")
    @Expose
    public Integer carSource;
    @SerializedName("earnest")
    @Expose
    public long earnest;
    @SerializedName("price")
    @Expose
    public String price="";
    @SerializedName("wanPrice")
    @Expose
    public String wanPrice="";
    @SerializedName("configPrice")
    @Expose
    public String configPrice="";
    @SerializedName("priceAdjustWay")
    @Expose
    public Integer priceAdjustWay;
    @SerializedName("priceAdjustVal")
    @Expose
    public String priceAdjustVal="";
    @SerializedName("formalityId")
    @Expose
    public Integer formalityId;
    @SerializedName("formalityName")
    @Expose
    public String formalityName="";
    @SerializedName("customFormality")
    @Expose
    public String customFormality="";
    @SerializedName("carStatus")
    @Expose
    public String carStatus="";
    @SerializedName("frameNo")
    @Expose
    public String frameNo="";
    @SerializedName("displacement")
    @Expose
    public String displacement="";
    @SerializedName("customName")
    @Expose
    public String customName="";
    @SerializedName("memo")
    @Expose
    public String memo="";
    @SerializedName("quantity")
    @Expose
    public Integer quantity;
    @SerializedName("isChina")
    @Expose
    public Integer isChina;
    @SerializedName("isEpOpen")
    @Expose
    public Integer isEpOpen;
    @SerializedName("isPorsche")
    @Expose
    public Integer isPorsche;
    @SerializedName("sendCity")
    @Expose
    public String sendCity="";
    @SerializedName("carId")
    @Expose
    public Long carId;
    @SerializedName("carArea")
    @Expose
    public Integer carArea;
    @SerializedName("imgUrl")
    @Expose
    public String imgUrl="";
    @SerializedName("modify")
    @Expose
    public String modify="";
    @SerializedName("brandLogo")
    @Expose
    public String brandLogo="";
    @SerializedName("shareUrl")
    @Expose
    public String shareUrl="";
    @SerializedName("validTime")
    @Expose
    public String validTime="";
    @SerializedName("surplusDays")
    @Expose
    public String surplusDays="";

    @SerializedName("skuStatus")
    @Expose
    public Integer skuStatus;
    @SerializedName("activityInfo")
    @Expose
    public ActivityInfo activityInfo;
    /**
     * This field is a primitive, so a missing key leaves it at 0, which neither isInAty nor
     * isWaiting accepts.
     */
    @SerializedName("activityType")
    @Expose
    public int mActivityType;
    @SerializedName("phoneUV")
    @Expose
    public int phoneUV;
    @SerializedName("detailUV")
    @Expose
    public int detailUV;
    @SerializedName("pvItems")
    @Expose
    public ArrayList<SearchHeader> mPvList;

    //车型类型: 1:现车,2:订单车
    public boolean isXian() {
        // A missing carTypeId counts the same as 1, so only a non-null value other than 1, such as
        // 2, returns false.
        return carTypeId == null || carTypeId == 1;
    }

    public boolean isSkuDownOutOfDate() {
        return skuStatus != null && skuStatus == 2;
    }

    public boolean isChina() {
        // && binds tighter than ||, so this is true when standardId is 0 or 1, or separately when
        // the isChina flag is 1; for example, standardId 5 with isChina 1 still returns true.
        return standardId != null && (standardId == 1 || standardId == 0)
                || isChina != null && isChina == 1;
    }

    public boolean isPorsche() {
        return isPorsche != null && isPorsche == 1;
    }

    /**
     * 配置价格
     */
    public String getPriceAttrName() {
        // Chooses the label for the price field: '配置价' only when both isChina() and isPorsche()
        // hold, otherwise '指导价'; a SKU with isPorsche 1 but standardId 5 and isChina 0 gets '指导价'.
        return isChina() && isPorsche() ? "配置价" : "指导价";
    }

    public boolean isInAty() {
        // Any positive activity type counts here; -1 is the separate waiting state that isWaiting
        // checks, and 0 or any other negative value matches neither method.
        return mActivityType > 0;
    }

    public boolean isWaiting() {
        return mActivityType == -1;
    }

    public List<String> getImageUrl() {
        List<String> pictures = new ArrayList<>();
        if (!TextUtils.isEmpty(imgUrl)) {
            // split drops trailing empty pieces, so 'a.jpg;b.jpg;' gives two URLs, while ';a.jpg'
            // keeps an empty string at the front.
            String[] pic = imgUrl.split(";");
            // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add
            // to it or remove from it, whereas the path for empty input returns a growable
            // ArrayList.
            pictures = Arrays.asList(pic);
        }
        return pictures;
    }

    public boolean isEpOpen() {
        return isEpOpen != null && isEpOpen == 1;
    }

    public void setEpOpen(boolean epOpen) {
        // Writes 1 or 0, the same encoding that isEpOpen() reads back, so the setter and the
        // getter round-trip.
        isEpOpen = epOpen ? 1 : 0;
    }
}
