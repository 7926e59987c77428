/*
 * Holds a buyer's guarantee deposit account read by Gson: enable status, frozen and in-use
 * amounts, the shortfall and a list of change records. The getters pass the stored amounts through
 * MoneyUtils.fenToYuan with a currency sign, and each record formats its own signed amount and
 * operator.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.MoneyUtils;
import com.lorrenix.bentley.util.StringUtils;
import java.util.List;

public class GuaranteeInfo {
    @Expose
    @SerializedName("notEnoughTime")
    public long remainSeconds; // 把车款币全部消耗完所需时间

    @Expose
    @SerializedName("status")
    public int useStatus; // 启用状态: 0-未启用;1-启用;2-停用

    @Expose
    @SerializedName("freezeAmount")
    public long freezeAmount; // 冻结金额, 分为单位

    @Expose
    @SerializedName("guaranteeAmount")
    public long guaranteeAmount; // 在用车款币(车源保证金)总额, 分为单位

    /**
     * Read from the key isEnough, just as remainSeconds and amount come from notEnoughTime and
     * notEnoughAmount.
     */
    @Expose
    @SerializedName("isEnough")
    public int countdownFlag;

    @Expose
    @SerializedName("notEnoughAmount")
    public long amount; // 不足够支付金额

    public int stage;

    @Expose
    @SerializedName("records")
    public List<BuyerGuaranteeRecordItem> records;

    public String getFreezeAmountText() {
        return "¥" + MoneyUtils.fenToYuan(freezeAmount);
    }

    public String getGuaranteeAmountText() {
        return "¥" + MoneyUtils.fenToYuan(guaranteeAmount);
    }

    public String getNotEnoughText() {
        // Status 0 gets the first prefix; 1, 2 and any other status get the second, each followed
        // by the shortfall amount.
        return useStatus == 0 ? "需充值： ¥" + MoneyUtils.fenToYuan(amount) : "需补缴： ¥" + MoneyUtils.fenToYuan(amount);
    }

    public long getTotalAmount() {
        // Sums the in-use and frozen amounts in the same unit; e.g. 50000 and 20000 give 70000.
        return guaranteeAmount + freezeAmount;
    }

    public String getStatusText() {
        return useStatus == 1 ? "启用" : useStatus == 2 ? "已停用" : "未启用";
    }

    public static class BuyerGuaranteeRecordItem {

        @Expose
        @SerializedName("changeAmount")
        public Long changeAmount;

        @Expose
        @SerializedName("changeType")
        public int changeType; // 记录类型: 1、5 为增加; 2、3、4 为减少

        @Expose
        @SerializedName("changeReason")
        public String changeReason;

        @Expose
        @SerializedName("changeTime")
        public String changeTime;

        @Expose
        @SerializedName("bizType")
        public String bizType;

        @Expose
        @SerializedName("changeOperator")
        public String changeOperator;

        public String getOperatorText() {
            // Returns null, not an empty string, when there is no operator, so callers must handle
            // null.
            return StringUtils.isEmpty(changeOperator) ? null : "业务员: " + changeOperator;
        }

        public String getChangeAmountText() {
            String amountPrefix;
            // Types 1 and 5 get a plus sign, 2, 3 and 4 a minus, and any other type only a space
            // before the amount.
            switch (changeType) {
                case 1:
                case 5:
                    amountPrefix = "+ ";
                    break;
                case 2:
                case 3:
                case 4:
                    amountPrefix = "- ";
                    break;
                default:
                    amountPrefix = " ";
                    break;
            }

            amountPrefix += "¥" + MoneyUtils.fenToYuan(changeAmount);
            return amountPrefix;
        }
    }

}
