/*
 * Buyer order detail made of nested CarInfo and SellerInfo records plus order-level limits and a
 * remind flag, all filled by Gson from JSON. The nested types add getters that turn raw codes and
 * strings into booleans or display text.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 买家订单信息詳情數據實體
 */

public class TradeInfo {

    /**
     * Car part of the order; the primitive ids default to 0, while seriesId stays null when its
     * key is absent.
     */
    public static class CarInfo {

        // ！使用isSpecStandard
        @Expose
        @SerializedName("spec")
        public int spec;

        @Expose
        @SerializedName("outId")
        public int outId;

        @Expose
        @SerializedName("innerId")
        public int innerId;

        @Expose
        @SerializedName("outName")
        public String outName;

        @Expose
        @SerializedName("innerName")
        public String innerName;

        // 车型名称
        @Expose
        @SerializedName("modelName")
        public String modelName;
        // 配置
        @Expose
        @SerializedName("configure")
        public String configure;
        // 车备注
        @Expose
        @SerializedName("memo")
        public String memo;

        // 车属性
        @Expose
        @SerializedName("properties")
        public List<String> properties;

        // 售价
        @Expose
        @SerializedName("sellPrice")
        public String sellPrice;
        @Expose
        @SerializedName("cityCard")
        public String cityCard;

        @Expose
        @SerializedName("isPersonal")
        public int isPersonal;

        @Expose
        @SerializedName("modelId")
        public long modelId;

        @Expose
        @SerializedName("seriesId")
        public Long seriesId;

        /**
         * Returns a numeric string or "0". Commas are removed, then "0" is used when the text is
         * blank, fails StringUtils.isDouble, or is not above zero, so "1,250,000" gives "1250000"
         * and "-3" gives "0".
         */
        public String getSellPriceNumber() {
            String sellPrice = "0";
            if (StringUtils.isNotBlank(this.sellPrice)) {
                sellPrice = this.sellPrice.replaceAll(",", "");
                if (!StringUtils.isDouble(sellPrice)) {
                    sellPrice = "0";
                } else {
                    // The negated form !(x > 0) makes zero and negative values both fall back to
                    // "0".
                    if (!(Double.valueOf(sellPrice) > 0)) {
                        sellPrice = "0";
                    }
                }
            }

            return sellPrice;
        }

        /**
         * Spec codes 0 and 1 are standard, the same rule as CarSpec.isSpecStandard.
         */
        public boolean isSpecStandard() {
            return spec == 0 || spec == 1;
        }

        /**
         * Only isPersonal 1 means a personal car.
         */
        public boolean isPersonalCar() {
            return isPersonal == 1;
        }

        /**
         * 车属性字符串
         */
        public String getPropertiesText() {
            // Requires properties to be non-null; an empty list gives "". The separator follows
            // every entry except the last, so ["A","B","C"] gives "A | B | C".
            StringBuilder builder = new StringBuilder();

            builder.append("");
            for (int i = 0; i < properties.size(); i++) {
                if (i != (properties.size() - 1)) {
                    builder.append(properties.get(i)).append(" | ");
                } else {
                    builder.append(properties.get(i));
                }
            }

            return builder.toString();
        }
    }

    /**
     * Seller part of the order; saleId is boxed and is read through getSaleId, which turns null
     * into 0.
     */
    public static class SellerInfo implements Serializable {

        @Expose
        @SerializedName("saleName")
        public String mSaleName;

        @Expose
        @SerializedName("saleId")
        public Long mSaleId;

        @Expose
        @SerializedName("salePhone")
        public String mSalePhone;

        @Expose
        @SerializedName("saleIcon")
        public String mSaleIcon;

        @Expose
        @SerializedName("isVerify")
        public int mIsVerify;

        @Expose
        @SerializedName("partnerName")
        public String mPartnerName;

        @Expose
        @SerializedName("salePartnerId")
        public long mSalePartnerId;

        @Expose
        @SerializedName("saleTags")
        public List<String> mSaleTags;

        @Expose
        @SerializedName("sellerTags")
        public List<String> mSellerTags;

        public long getSaleId() {
            return mSaleId == null ? 0 : mSaleId;
        }

        /**
         * Verification is a status code, and only 20 counts as verified.
         */
        public boolean isVerify() {
            return mIsVerify == 20;
        }

        /**
         * @return 姓名 电话
         */
        public String getNameOrTel() {
            // A missing name or phone is replaced by "" in the fields themselves, so later reads
            // see "" rather than null. The result is the name, one space and the phone, which is "
            // " when both are missing.
            if (mSaleName == null) {
                mSaleName = "";
            }
            if (mSalePhone == null) {
                mSalePhone = "";
            }
            return mSaleName + " " + mSalePhone;
        }

    }

    @Expose
    @SerializedName("carInfo")
    public CarInfo carInfo;

    @Expose
    @SerializedName("sellerInfo")
    public SellerInfo sellerInfo;

    /**
     * These primitive limits default to 0 when the JSON omits them; minEarnest starts at 0
     * explicitly.
     */
    @Expose
    @SerializedName("maxDealPrice")
    public long maxDealPrice;

    @Expose
    @SerializedName("needRemind")
    public Integer needRemind;

    @Expose
    @SerializedName("minEarnest")
    public long minEarnest = 0;

    /**
     * Same null-safe check as OrderListInfo: only 1 means a reminder is needed.
     */
    public boolean isNeedRemind() {
        return needRemind != null && needRemind == 1;
    }
}
