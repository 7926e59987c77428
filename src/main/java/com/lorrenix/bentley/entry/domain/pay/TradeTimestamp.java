/*
 * Holds the timestamp string from the Alipay app pay response, filled by Gson inside
 * PayResult.AlipayResponseWrapper.
 */
package com.lorrenix.bentley.entry.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 支付宝支付返回信息。
 */

public class TradeTimestamp {

    @SerializedName(value="timestamp")
    @Expose
    public String timestamp;
}
