/*
 * Vehicle model record deserialized by Gson and shown as a selectable item, labelled by modelName
 * with guidePrice as its attribute. Two factories build placeholder entries for the unlimited and
 * custom choices. Two helpers format guidePrice and tolerate a null value.
 */
package com.lorrenix.bentley.entry.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.NamedAttrIterator;
import java.io.Serializable;

/**
 * 功能描述: 车型属性
 */
public class CarModel implements NamedAttrIterator, Serializable {

    /**
     * Constants 0 and 1, the same two values that Standard.isChinaSpec accepts.
     */
    public static final int SPEC_MADE_IN_CHINA = 0;
    public static final int SPEC_CHINA = 1;

    @SerializedName(value = "brandId")
    @Expose
    public long brandId;

    @SerializedName(value = "modelId")
    @Expose
    public long modelId;

    /**
     * Except for standard, these string fields start as empty strings; a JSON null can still
     * overwrite them.
     */
    @SerializedName(value = "modelName")
    @Expose
    public String modelName = "";

    @SerializedName(value = "brandName")
    @Expose
    public String brandName = "";

    @SerializedName(value = "brandPic")
    @Expose
    public String brandPic = "";

    @SerializedName(value = "seriesId")
    @Expose
    public long seriesId;

    @SerializedName(value = "seriesName")
    @Expose
    public String seriesName = "";

    @SerializedName(value = "domesticFlag")
    @Expose
    public int domesticFlag;

    @SerializedName(value = "guidePrice")
    @Expose
    public String guidePrice = "";

    @SerializedName(value = "selling")
    @Expose
    public int selling;

    /**
     * The JSON key "spec" is read into specId.
     */
    @SerializedName(value = "spec")
    @Expose
    public int specId;

    @SerializedName(value = "standard")
    @Expose
    public String standard;

    /**
     * 是否还有下一级选项
     */
    public boolean hasNext = false;

    @Override
    public String getName() {
        return modelName;
    }

    @Override
    public String getAttr() {
        return guidePrice;
    }

    /**
     * @return hasNext字段的值
     */
    @Override
    public boolean hasNextLevel() {
        return hasNext;
    }

    /**
     * Placeholder for the unlimited choice: modelId is -99, the other IDs stay 0 and hasNext stays
     * false.
     */
    public static CarModel getUnlimitedModel() {
        CarModel result = new CarModel();
        result.modelId = -99;
        result.modelName = "不限";
        return result;
    }

    /**
     * Placeholder for the custom entry: modelId is -1 and hasNext is true, so hasNextLevel reports
     * a further level.
     */
    public static CarModel getCustomModel() {
        CarModel result = new CarModel();
        result.modelId = -1;
        result.modelName = "自定义";
        result.hasNext = true;
        return result;
    }

    /**
     * 去掉指导价中的万
     * @return 去掉万后的指导价
     */
    public String getGuidePriceTrimWan() {
        if (guidePrice == null) {
            return "";
        }
        // Removes every 万 character, so "12.5万" becomes "12.5"; a null price returns an empty
        // string.
        String guidePriceStr = guidePrice;
        if (guidePrice.contains("万")) {
            guidePriceStr = guidePrice.replace("万", "");
        }
        return guidePriceStr;
    }

    /**
     * 获取指导价的描述
     * @return 指导价的描述
     */
    public String getGuidePriceDesc() {
        // A null price gives "", while the default empty price still yields the bare "指导价: "
        // prefix.
        if (guidePrice == null) {
            return "";
        }
        return "指导价: " + guidePrice;
    }
}
