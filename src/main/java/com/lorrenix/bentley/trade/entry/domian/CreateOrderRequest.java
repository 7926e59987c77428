/*
 * Order-locking request body serialized by Gson, carrying car, price, warehouse, service-charge,
 * invoice and quantity fields. Prices travel as strings and percentages as nullable Floats. The
 * helper methods turn integer flags into booleans and build display or request strings from the
 * raw fields.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @desc 锁定订单接口请求数据实体
 */

public class CreateOrderRequest implements Serializable {

    @Expose
    @SerializedName("carId")
    public long carId;
    @Expose
    @SerializedName("productId")
    public long productId;
    @Expose
    @SerializedName("sellPrice")
    public String sellPrice;
    @Expose
    @SerializedName("promotionPrice")
    public String promotionPrice;
    @Expose
    @SerializedName("startWarehouseName")
    public String startWarehouseName;
    @Expose
    @SerializedName("startWarehouseId")
    public long startWarehouseId;
    @Expose
    @SerializedName("serviceChargeStr")
    public String serviceChargeStr;
    /**
     * Boxed Float and Integer fields can be null, unlike the primitive ids and counts, which
     * default to 0.
     */
    @Expose
    @SerializedName("serviceChargePercent")
    public Float serviceChargePercent;
    @Expose
    @SerializedName("serviceChargeSubtractPercent")
    public Float serviceChargeSubtractPercent;
    @Expose
    @SerializedName("serviceChargeSubtractStr")
    public String serviceChargeSubtractStr;

    @Expose
    @SerializedName("properties")
    public List<String> properties;
    @Expose
    @SerializedName("propertiesMap")
    public Map<String, String> propertiesMap;
    @Expose
    @SerializedName("invoiceInfoList")
    public List<InvoiceInfo> invoiceInfoList;
    @Expose
    @SerializedName("isCrowdFund")
    public int isCrowdFund;
    @Expose
    @SerializedName("earnest")
    public String earnest;
    @Expose
    @SerializedName("modelName")
    public String modelName;
    @Expose
    @SerializedName("extraInfo")
    public String extraInfo;
    @Expose
    @SerializedName("sendCity")
    public String sendCity;
    @Expose
    @SerializedName("createOrderType")
    public int createOrderType;
    /**
     * // 最大采购数量
     */
    @Expose
    @SerializedName("maxNum")
    public int maxNum;
    /**
     * // 购买数量
     */
    @Expose
    @SerializedName("shoppingNum")
    public int shoppingNum;


    @Expose
    @SerializedName("isMassLossProduct")
    public Integer isMassLossProduct;

    /**
     * Only the value 1 means crowd-funded; 0 and any other code read as false.
     */
    public boolean isCrowdFund() {
        return isCrowdFund == 1;
    }

    /**
     * 属性之间要加上|<br>
     */
    public String getPropertiesStr() {
        // Returns null for a null or empty list, but "" when StringUtils.isNotBlank rejects every
        // entry.
        if (properties != null && properties.size() != 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < properties.size(); i++) {
                String property = properties.get(i);

                if (StringUtils.isNotBlank(property)) {
                    // The bar is written only after something is already in the builder, so
                    // skipped entries never leave a leading or doubled separator: ["A","B"] gives
                    // "A|B".
                    if (builder.length() > 0) {
                        builder.append("|");
                    }
                    builder.append(property);
                }
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * The " 万元" suffix is written back into sellPrice, so later calls and any later serialization
     * of this object see "12.5 万元" instead of "12.5". The contains check keeps the suffix from
     * being added twice, and null stays null.
     */
    public String getSellPriceStr() {
        if (this.sellPrice != null && !this.sellPrice.contains("万元")) {
            this.sellPrice += " 万元";
        }
        return this.sellPrice;
    }

    /**
     * Any positive isMassLossProduct marks the product; null, 0 and negative values do not.
     */
    public boolean isMassLose() {
        return isMassLossProduct != null && isMassLossProduct > 0;
    }

    /**
     * Invoice option pairing a nullable type code with its display name.
     */
    public static class InvoiceInfo {
        @Expose
        @SerializedName("invoiceType")
        public Integer invoiceType;
        @Expose
        @SerializedName("invoiceName")
        public String invoiceName;
    }
}
