package com.lorrenix.bentley.entry.domain.pay;

/**
 * The pay channels the app handles itself, by the server's payType (see enums.PayType).
 */
public enum PayChannel {

    ACCOUNT_BALANCE(0),
    GUARANTEE(1),
    ALIPAY_APP(6),
    TRANSFER(21);

    private final int payType;

    PayChannel(int payType) {
        this.payType = payType;
    }

    public int getPayType() {
        return payType;
    }

    /**
     * null for a payType the app can't pay with.
     */
    public static PayChannel getAblePayChannel(int payType) {
        for (PayChannel channel : values()) {
            if (channel.payType == payType) {
                return channel;
            }
        }
        return null;
    }
}
