/*
 * Describes one banner as Gson reads it from JSON: the picture URL and its pixel size, a native
 * target type and value, and a check type with an error message. The check type drives
 * isFinancialProduct.
 */
package com.lorrenix.bentley.entry.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BannerInfo implements Serializable {
    @Expose
    @SerializedName("checkType")
    public String checkType; // 校验类型

    @Expose
    @SerializedName("checkErrorMsg")
    public String checkErrorMsg;

    @Expose
    @SerializedName("nativeValue")
    public String nativeValue;

    @Expose
    @SerializedName("bannerPic")
    public String bannerPic;

    /**
     * Starts at -1, so a reply without nativeType keeps -1 rather than defaulting to 0.
     */
    @Expose
    @SerializedName(value = "nativeType")
    public int nativeType = -1;

    @Expose
    @SerializedName("picWidth")
    public long picWidth;

    @Expose
    @SerializedName("picHeight")
    public long picHeight;

    @Expose
    @SerializedName("pointNameBanner")
    public String pointNameBanner;

    @Expose
    @SerializedName("productType")
    public Integer productType;

    // 校验类型为 "4" 表示金融产品
    public boolean isFinancialProduct() {
        return "4".equals(checkType);
    }

    /**
     * Height divided by width. For example, a 600 by 300 picture gives 300 / 600 = 0.5. If either
     * side is 0, it returns 0 instead of NaN or Infinity.
     */
    public double getScale() {
        if (picHeight != 0 && picWidth != 0) {
            return (picHeight * 1.0d) / picWidth;
        }

        return 0d;
    }
}
