/*
 * Car specification record filled from JSON, with helpers that turn its raw fields into display
 * text. The name fields start as empty strings, so an absent key yields "" rather than null, while
 * configure and properties stay null.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

public class CarSpec {

    @Expose
    @SerializedName("spec")
    public int spec;

    @Expose
    @SerializedName("brandName")
    public String brandName = "";
    @Expose
    @SerializedName("seriesName")
    public String seriesName = "";
    @Expose
    @SerializedName("modelName")
    public String modelName = "";
    @Expose
    @SerializedName("innerColorName")
    public String innerColorName = "";
    @Expose
    @SerializedName("outerColorName")
    public String outerColorName = "";
    @Expose
    @SerializedName("properties")
    public List<String> properties;
    @Expose
    @SerializedName("configure")
    public String configure;

    /**
     * These boxed ids stay null when their key is absent, whereas the primitive color ids below
     * fall back to 0.
     */
    @Expose
    @SerializedName("seriesId")
    public Long seriesId;
    @Expose
    @SerializedName("modelId")
    public Long modelId;
    @Expose
    @SerializedName("innerColorId")
    public long innerColorId;
    @Expose
    @SerializedName("outerColorId")
    public long outerColorId;

    /**
     * Returns "" for a null or empty list; otherwise each entry is followed by " | " and the last
     * three characters are cut, so ["A","B"] builds "A | B | " and returns "A | B".
     */
    public String joinProperties() {
        String properText = "";
        if (properties != null && properties.size() != 0) {
            StringBuilder properBuilder = new StringBuilder();
            for (String s : properties) {
                properBuilder.append(s).append(" | ");
            }
            String properTextTmp;
            if (properBuilder.length() > 3) {
                properTextTmp = properBuilder.substring(0, properBuilder.length() - 3);
            } else {
                properTextTmp = "";
            }
            properText = properTextTmp;
        }
        return properText;
    }

    /**
     * Adds the "配置：" prefix only when StringUtils.isNotBlank accepts configure; otherwise the raw
     * value, possibly null, comes back unchanged.
     */
    public String getConfigureText() {
        if (StringUtils.isNotBlank(this.configure)) {
            return "配置：" + this.configure;
        } else {
            return this.configure;
        }
    }

    /**
     * Spec codes 0 and 1 count as standard; every other value does not.
     */
    public boolean isSpecStandard() {
        return spec == 0 || spec == 1;
    }
}
