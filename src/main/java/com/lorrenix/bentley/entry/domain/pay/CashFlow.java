/*
 * Represents one account flow entry from JSON and derives its display text: the type number in
 * exchangeType is resolved through FlowType for both the label and the sign.
 */
package com.lorrenix.bentley.entry.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.MoneyUtils;

/**
 * 流水实体 。
 */

public class CashFlow {

    @SerializedName(value="flowId")
    @Expose
    public Long flowId;

    @SerializedName(value="flowAmount")
    @Expose
    public Long flowAmount;

    @SerializedName(value="flowDate")
    @Expose
    public String flowDate;

    @SerializedName(value="exchangeType")
    @Expose
    public Integer exchangeType;  //交易类型 0:未知 1：收入 2：支出 3：提现 4：退回 5：退款

    @SerializedName(value="flowSubject")
    @Expose
    public String flowSubject;

    /**
     * Uses "+ ¥ " only when isIncome is true; types 2 and 3, and also 0 or any unlisted number,
     * get "- ¥ ".
     */
    public String getFormattedAmount() {
        return (isIncome() ? "+ ¥ " : "- ¥ ") + MoneyUtils.fenToYuan(flowAmount);
    }

    /**
     * exchangeType is unboxed into FlowType.valueOf(int), which maps unlisted numbers to unknown.
     */
    public String getTypeDesc() {
        return FlowType.valueOf(exchangeType).getDesc();
    }

    public boolean isIncome() {
        return FlowType.getInOrOut(exchangeType) == 1;
    }

}
