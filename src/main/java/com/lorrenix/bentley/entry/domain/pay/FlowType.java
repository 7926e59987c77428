/*
 * Maps the numeric flow type codes 0 to 5 to enum constants with Chinese labels, and classifies
 * each code as money in (1), money out (-1) or neither (0).
 */
package com.lorrenix.bentley.entry.domain.pay;

/**
 * 流水类型信息。
 */
public enum FlowType {
    unknown(0, "未知"),
    income(1, "收入"),
    payout(2, "支出"),
    cash(3, "提现"),
    back(4, "退回"),
    refund(5, "退款");

    private int mType;
    private String mDesc;

    FlowType(int type, String desc) {
        this.mType = type;
        mDesc = desc;
    }

    public int getType() {
        return mType;
    }

    public String getDesc() {
        return mDesc;
    }

    /**
     * 根据type获得类型
     */
    public static FlowType valueOf(int type) {
        // This int overload sits beside the enum's built-in valueOf(String); any number other than
        // 1 to 5, such as 9 or -1, falls to default and yields unknown.
        FlowType resultType;
        switch (type) {
            case 1:
                resultType = income;
                break;
            case 2:
                resultType = payout;
                break;
            case 3:
                resultType = cash;
                break;
            case 4:
                resultType = back;
                break;
            case 5:
                resultType = refund;
                break;
            case 0:
            default:
                resultType = unknown;
                break;
        }
        return resultType;
    }

    /**
     * 流水 In/Out
     */
    public static int getInOrOut(int type) {
        // Codes 1, 4 and 5 give 1 and codes 2 and 3 give -1; 0 and any other number keep the
        // initial 0, so CashFlow.isIncome is false for them.
        int result = 0;
        switch (type) {
            case 1:
            case 4:
            case 5:
                result = 1;
                break;
            case 2:
            case 3:
                result = -1;
                break;
        }
        return result;
    }
}
