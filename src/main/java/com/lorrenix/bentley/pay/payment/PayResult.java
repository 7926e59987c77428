/*
 * Holds a numeric status code and memo with no setters; CashierDeskActivity treats any nonzero
 * code on the bus as a running countdown.
 */
package com.lorrenix.bentley.pay.payment;

/**
 * 支付结果
 */
public class PayResult {
    private long statusCode;
    private String memo;

    public PayResult(long code, String memo) {
        this.statusCode = code;
        this.memo = memo;
    }

    public long getStatusCode() {
        return statusCode;
    }

    public String getMemo() {
        return memo;
    }
}
