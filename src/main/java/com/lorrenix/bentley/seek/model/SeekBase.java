/*
 * Holds the fields of a car seek as Gson reads and writes them, with getters that turn raw fields
 * into display text. Several fields take a second JSON name through alternate, so one class reads
 * payloads that use either name. String fields default to empty, so the getters can join or test
 * them without null checks when a key is absent. Prices and area lists stay strings, while the
 * deposit is a long that getDepositYuan divides by 100.
 */
package com.lorrenix.bentley.seek.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.SearchHeader;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 包括收车需求详情和修改需求时的表单字段
 */
public class SeekBase implements Serializable {
    /**
     * Ordered map from the allowed validity day counts to their labels; LinkedHashMap keeps 1, 3,
     * 7, 30 in insertion order for iteration, and getValidDays looks validDays up here.
     */
    public static final LinkedHashMap<Integer, String> SEEK_VALID_DAYS = new LinkedHashMap<>();

    static {
        SEEK_VALID_DAYS.put(1, "1天");
        SEEK_VALID_DAYS.put(3, "3天");
        SEEK_VALID_DAYS.put(7, "7天");
        SEEK_VALID_DAYS.put(30, "30天");
    }

    /**
     * Matches SeekDetail.SEEK_TYPE_NORMAL, one of the cases isSeekExpired switches on.
     */
    @Expose
    @SerializedName("seekType")
    public int seekType = 1;//默认是普通求车

    /**
     * Written as labelListInfo; when reading, a labelList key fills it too.
     */
    @Expose
    @SerializedName(value = "labelListInfo", alternate = "labelList")
    public List<LabelItem> labelList;

    @Expose
    @SerializedName("provinceId")
    public int provinceId;
    @Expose
    @SerializedName("cityId")
    public int cityId;
    @Expose
    @SerializedName("brandId")
    public long brandId;
    @Expose
    @SerializedName("seriesId")
    public long seriesId;
    @Expose
    @SerializedName("modelId")
    public long modelId;
    /**
     * Read from spec or specId, and kept as int while the other ids are long.
     */
    @Expose
    @SerializedName(value = "spec", alternate = "specId")
    public int specId;
    @Expose
    @SerializedName("outerColorId")
    public long outerColorId;
    @Expose
    @SerializedName("innerColorId")
    public long innerColorId;

    /**
     * Read from itemProperties or carRequirements; null if neither key is present.
     */
    @Expose
    @SerializedName(value = "itemProperties", alternate = "carRequirements")
    public ArrayList<SearchHeader> itemProperties;
    /**
     * getCarInfo ignores this and builds the text from brand and series names when it is empty.
     */
    @Expose
    @SerializedName(value = "carInfo", alternate = "modelName")
    public String carInfo = "";//车型信息
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName(value = "statusDes", alternate = "statusDesc")
    public String statusDes = "";
    @Expose
    @SerializedName("guidePrice")
    public String guidePrice = "";
    @Expose
    @SerializedName("deposit")
    public long deposit;//定金
    @Expose
    @SerializedName("priceAdjustWay")
    public int priceAdjustWay;
    /**
     * The "-1" default is treated by hasAdjustValue the same as an empty value.
     */
    @Expose
    @SerializedName("priceAdjustVal")
    public String priceAdjustVal = "-1";// 可竞价的范围
    @Expose
    @SerializedName("wishPrice")
    public String wishPrice = "";
    @Expose
    @SerializedName("isOwner")
    public int isOwner;//1 表示是自己的求车需求
    @Expose
    @SerializedName("serialNo")
    public String serialNo = "";//服务编号
    @Expose
    @SerializedName("outerColorName")
    public String outerColorName = "";
    @Expose
    @SerializedName("innerColorName")
    public String innerColorName = "";
    @Expose
    @SerializedName("cityName")
    public String cityName = "";
    @Expose
    @SerializedName("provinceName")
    public String provinceName = "";
    /**
     * The gmtModified and countDown keys both land in this one field.
     */
    @Expose
    @SerializedName(value = "gmtModified", alternate = "countDown")
    public String gmtModified = "";
    @Expose
    @SerializedName("remark")
    public String remark = "";
    @Expose
    @SerializedName("brandName")
    public String brandName = "";
    @Expose
    @SerializedName("seriesName")
    public String seriesName = "";
    @Expose
    @SerializedName("seekId")
    public long seekId;
    @Expose
    @SerializedName("isReported")
    public int isReported;
    /**
     * 0 is not a key of SEEK_VALID_DAYS, so getValidDays returns empty until a listed count is
     * set.
     */
    @Expose
    @SerializedName("validDays")
    public int validDays = 0; // 需求有效期

    @Expose
    @SerializedName("shareInfo")
    public SeekNotice shareInfo;

    /**
     * Read from areaIds or areaId; getAreaNameStr formats the matching areaNames.
     */
    @Expose
    @SerializedName(value = "areaIds", alternate = "areaId")
    public String areaIds = "";
    @Expose
    @SerializedName("areaNames")
    public String areaNames = "";

    /**
     * Returns carInfo unless modelId is -99 or carInfo is empty; then it joins brand and series
     * with no separator, using seriesName alone when it already contains brandName, e.g. brand
     * "Brand" with series "Brand One" gives "Brand One", with series "One" gives "BrandOne". An
     * empty brandName is contained in any series, so seriesName is returned alone.
     */
    public String getCarInfo() {
        String brandAndSeries = "";
        if (modelId == -99 || TextUtils.isEmpty(carInfo)) {
            if (seriesName.contains(brandName)) {
                brandAndSeries = seriesName;
            } else {
                brandAndSeries = brandName + seriesName;
            }
        } else {
            brandAndSeries = this.carInfo;
        }
        return brandAndSeries;
    }

    //用户是否填写了调价幅度
    public boolean hasAdjustValue() {
        // True only when the way is positive and the value is neither empty nor "-1", e.g. way 1
        // with the default "-1" gives false.
        return priceAdjustWay > 0 && !TextUtils.isEmpty(priceAdjustVal) && !priceAdjustVal.equals("-1");
    }

    /**
     * Empty only when both names are empty; otherwise always outer/inner, so one missing side
     * still shows, e.g. "Red/".
     */
    public String getColorStr() {
        if (StringUtils.isEmpty(innerColorName) && StringUtils.isEmpty(outerColorName)) {
            return "";
        } else {
            return outerColorName + "/" + innerColorName;
        }
    }

    /**
     * Falls back to provinceName when cityName is null or empty.
     */
    public String getCityName() {
        return TextUtils.isEmpty(this.cityName) ? this.provinceName : this.cityName;
    }

    /**
     * @return 1天 3天 7天 30天
     */
    public String getValidDays() {
        // Any count other than 1, 3, 7 or 30, including the default 0, yields empty.
        if (SEEK_VALID_DAYS.containsKey(validDays)) {
            return SEEK_VALID_DAYS.get(validDays);
        } else {
            return "";
        }
    }

    /**
     * @return 广东省、上海市、北京市
     */
    public String getAreaNameStr() {
        // Replaces each ASCII comma with the Chinese enumeration comma, e.g. "A,B" becomes "A、B".
        if (TextUtils.isEmpty(areaNames)) {
            return "";
        }
        return areaNames.replace(",", "、");
    }

    /**
     * Treats deposit as hundredths and drops the remainder by integer division, e.g. 12345 gives
     * 123; zero or negative gives 0.
     */
    public long getDepositYuan() {
        return deposit > 0 ? (deposit / 100) : 0;
    }

}
