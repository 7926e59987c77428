/*
 * Order price model kept in BigDecimal: setters parse UI text into stored amounts, and the text
 * getters divide by 100 and print plain decimals. Base price, quantity, commission amount and
 * commission percent are linked, so setting the quantity, the amount or the percent recomputes its
 * partner from the current base price and quantity. setBasePrice recomputes nothing, so it must
 * run before setQuantity or the commission setters for the commission to match.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.lorrenix.bentley.util.StringUtils;

import java.math.BigDecimal;

public class PriceBreakdown {
    // （UI输入）车辆价格
    private BigDecimal basePrice = BigDecimal.ZERO;
    // 物流费
    private BigDecimal logisticsFee = BigDecimal.ZERO;
    // 订金
    private BigDecimal earnest = BigDecimal.ZERO;
    // 车辆数量
    private BigDecimal quantity = BigDecimal.ONE;
    // 服务费
    private BigDecimal serviceCharge = BigDecimal.ZERO;
    // 其它优惠
    private BigDecimal discount = BigDecimal.ZERO;
    // 服务商收取的百分比
    private BigDecimal commissionPercent = new BigDecimal("20");
    // 服务商收取的服务费（分），可输入
    private BigDecimal commissionAmount = BigDecimal.ZERO;

    /**
     * Unit 3 scales by 1,000,000: "12.5万" is stored as 12,500,000, which getBasePriceText later
     * shows as 125000.
     */
    public void setBasePrice(String basePriceString) {
        this.basePrice = parseAmount(basePriceString, 3);
    }

    /**
     * This and the next three amounts use unit 1, so the text value is stored unscaled and divided
     * by 100 only when shown.
     */
    public void setLogisticsFee(String logisticsFeeString) {
        this.logisticsFee = parseAmount(logisticsFeeString, 1);
    }

    public void setEarnest(String earnestString) {
        this.earnest = parseAmount(earnestString, 1);
    }

    public void setServiceCharge(String serviceChargeString) {
        this.serviceCharge = parseAmount(serviceChargeString, 1);
    }

    public void setDiscount(String discountString) {
        this.discount = parseAmount(discountString, 1);
    }

    /**
     * A quantity of "0" is replaced by 1, so the multiplier is never zero; null or non-numeric
     * text throws from the BigDecimal constructor. The commission amount is then recomputed from
     * the stored percent: 12,500,000 × 2 × 20 / 100 = 5,000,000.00.
     */
    public void setQuantity(String quantityString) {
        this.quantity = new BigDecimal(quantityString);
        if (this.quantity.compareTo(BigDecimal.ZERO) == 0) {
            this.quantity = BigDecimal.ONE;
        }
        // 车辆数量变更后，服务费跟着重新计算
        BigDecimal baseTotalPrice = basePrice.multiply(this.quantity);
        this.commissionAmount = commissionPercent.multiply(baseTotalPrice)
                .divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Unit 2 scales the input by 100, then the percent is derived back and rounded half-up to a
     * whole number: "50000" becomes 5,000,000, and 5,000,000 × 100 / 25,000,000 = 20. A zero base
     * total sets the percent to 0 instead of dividing by zero.
     */
    public void setCommissionAmount(String commissionAmountString) {
        this.commissionAmount = parseAmount(commissionAmountString, 2);
        if (BigDecimal.ZERO.compareTo(basePrice.multiply(quantity)) == 0) {
            this.commissionPercent = BigDecimal.ZERO;
        } else {
            this.commissionPercent = this.commissionAmount.multiply(new BigDecimal(100))
                    .divide(basePrice.multiply(quantity), 0, BigDecimal.ROUND_HALF_UP);
        }
    }

    /**
     * Unlike the amount setter, this one does not clean the percent text, so it must be a plain
     * number; the derived amount is rounded half-up to two decimals.
     */
    public void setCommissionPercent(String commissionPercentString) {
        this.commissionPercent = new BigDecimal(commissionPercentString);
        BigDecimal baseTotalPrice = basePrice.multiply(this.quantity);
        this.commissionAmount = commissionPercent.multiply(baseTotalPrice)
                .divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);

    }

    // unit：3 乘以1000000，2 乘以100，其余不变
    private BigDecimal parseAmount(String amountString, int unit) {
        BigDecimal amount = BigDecimal.ZERO;
        // Null, empty as judged by StringUtils.isEmpty, or the literal "null" give zero. Otherwise
        // 万, 元 and commas are removed and the rest is trimmed, so "1,200元" parses as 1200. Text
        // that is still not numeric after cleaning throws NumberFormatException.
        if (!StringUtils.isEmpty(amountString) && !"null".equals(amountString)) {
            if (amountString.contains("万")) {
                amountString = amountString.replace("万", "");
            }

            if (amountString.contains("元")) {
                amountString = amountString.replace("元", "");
            }

            if (amountString.contains(",")) {
                amountString = amountString.replace(",", "");
            }
            amountString = amountString.trim();
            BigDecimal multiplier;
            switch (unit) {
                case 3:
                    multiplier = new BigDecimal("1000000");
                    break;
                case 2:
                    multiplier = new BigDecimal("100");
                    break;
                case 1:
                default:
                    multiplier = BigDecimal.ONE;
            }
            amount = new BigDecimal(amountString).multiply(multiplier);
        }
        return amount;
    }

    /**
     * @return 车被拍价格，文本换成元
     */
    public String getBasePriceText() {
        // Unlike the other text getters, this one multiplies by quantity before dividing.
        return formatDecimal(basePrice.multiply(quantity).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros());
    }

    /**
     * @return 车被拍价格，返回元
     */
    public double getBasePriceValue() {
        // Rounds to two decimals before converting to double.
        return basePrice.multiply(quantity)
                .divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 物流费，文本换成元
     */
    public String getLogisticsFeeText() {
        return formatDecimal(logisticsFee.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros());
    }

    /**
     * 物流费 数值
     */
    public Long getLogisticsFeeLong() {
        // Rounds the stored fee half-up to a whole number, without the division by 100 that the
        // text getter applies.
        return logisticsFee.setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
    }

    /**
     * 服务费 文本换成元
     */
    public String getServiceChargeText() {
        return formatDecimal(serviceCharge.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros());
    }

    /**
     * 優惠金额 文本换成元
     */
    public String getDiscountText() {
        return formatDecimal(discount.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros());
    }

    /**
     * 计算出来的总价 文本换成元
     */
    public String getTotalPriceText() {
        // Total is base × quantity + logisticsFee + serviceCharge − discount. earnest and
        // commission are not included.
        BigDecimal totalPrice = basePrice.multiply(quantity).add(logisticsFee).add(serviceCharge).subtract(discount);
        return formatDecimal(totalPrice.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros());
    }

    /**
     * 订金，返回元
     */
    public String getEarnestText() {
        return formatDecimal(earnest.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros());
    }

    /**
     * 服务费 文本换成元
     */
    public String getCommissionAmountText() {
        return formatDecimal(commissionAmount.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros());
    }

    /**
     * Parses with unit 2 like setCommissionAmount, then compares with BigDecimal.equals, which
     * requires the same scale as well as the same value.
     */
    public boolean isCommissionAmountEqual(String amount) {
        BigDecimal temp = parseAmount(amount, 2);
        return temp.equals(commissionAmount);
    }

    /**
     * 服务费(分)
     */
    public long getCommissionAmountLong() {
        return commissionAmount.setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
    }

    /**
     * Same scale-sensitive comparison; the text is not cleaned first.
     */
    public boolean isCommissionPercentEqual(String amount) {
        BigDecimal temp = new BigDecimal(amount);
        return temp.equals(commissionPercent);
    }

    /**
     * 服务费百分比 文本
     */
    public String getCommissionPercentText() {
        // The percent is rounded half-up to a whole number here and in getCommissionPercentInt.
        return formatDecimal(commissionPercent.setScale(0, BigDecimal.ROUND_HALF_UP).stripTrailingZeros());
    }

    /**
     * 服务费百分比 数值
     */
    public int getCommissionPercentInt() {
        return commissionPercent.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * Any zero, whatever its scale, prints "0". Other values use toPlainString because
     * stripTrailingZeros can leave an exponent: 125000.00 becomes 1.25E+5, which prints as
     * "125000".
     */
    private String formatDecimal(BigDecimal bigDecimal) {
        if (bigDecimal.compareTo(BigDecimal.ZERO) == 0) {
            return "0";
        }
        return bigDecimal.toPlainString();
    }

}
