/*
 * Simpler price calculator that stores a price and an extra fee as longs, multiplies the price by
 * quantity, and formats every result through MoneyUtils.formatCurrency. A null price or fee counts
 * as 0 through unboxLong.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.lorrenix.bentley.util.MoneyUtils;

/**
 * 金额算法，车价＊车辆数量＋额外费用
 */
public class PriceCalculator {
    private Long price;

    private int quantity = 1;

    private Long extraFee;

    /**
     * 用于手动输入时,如果输入不同的单位，则归为一个单位
     */
    public void setPrice(String price) {
        // A null argument leaves the previous price in place; otherwise a "万元" suffix is removed
        // and the trimmed text is converted by MoneyUtils.yuanToMicros.
        if (price != null) {
            if (price.contains("万元")) {
                price = price.replace("万元", "");
            }
            price = price.trim();
            this.price = MoneyUtils.yuanToMicros(price);
        }
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setExtraFee(Long extraFee) {
        this.extraFee = extraFee;
    }

    /**
     * 总价
     */
    public String getTotalPrice() {
        return MoneyUtils.formatCurrency(unboxLong(price) * quantity);
    }

    /**
     * 额外费用
     */
    public String getExtraFeeText() {
        return MoneyUtils.formatCurrency(unboxLong(extraFee));
    }

    /**
     * 服务费，默认是总价的0.2%
     */
    public String getServiceCharge() {
        // The service charge is price × quantity × 0.002, rounded by Math.round: 1,000,000 × 3 ×
        // 0.002 = 6000.
        return MoneyUtils.formatCurrency(Math.round(unboxLong(price) * quantity * 0.002));
    }

    /**
     * 服务费 文本
     */
    public String getServiceChargeText() {
        return getServiceCharge();
    }

    /**
     * 总价 + 额外费用
     */
    public String getTotalWithFee() {
        return MoneyUtils.formatCurrency(unboxLong(price) * quantity + unboxLong(extraFee));
    }

    private static long unboxLong(Long value) {
        return value == null ? 0 : value;
    }
}
