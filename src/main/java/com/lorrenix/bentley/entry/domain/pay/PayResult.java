/*
 * Wraps the key-value map returned by the Alipay SDK after a payment, keeping its resultStatus,
 * result and memo entries. parseResult then decodes the result JSON into AlipayResponseWrapper,
 * and both that method and getTradeAppPayResponse substitute empty objects for missing data, so
 * callers get no null at either level.
 */
package com.lorrenix.bentley.entry.domain.pay;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 支付宝支付结果回调。
 */

public class PayResult implements PayMarker {

    private String resultStatus;    //支付宝SDK的状态码
    private String result;
    private String memo;

    /**
     * Picks out only the three known keys and ignores any others; a null map, or a missing key,
     * leaves the matching field null.
     */
    public PayResult(Map<String, String> rawResult) {   //解析返回内容
        if (rawResult != null) {
            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public AlipayResponseWrapper parseResult() {
        Gson gson = new Gson();
        // Gson returns null for a null or empty result string, and that null is replaced by an
        // empty wrapper below.
        AlipayResponseWrapper wrapper = gson.fromJson(result, AlipayResponseWrapper.class);
        return wrapper == null ? new AlipayResponseWrapper() : wrapper;
    }

    public static class AlipayResponseWrapper {
        @SerializedName(value="alipay_trade_app_pay_response")
        @Expose
        private TradeTimestamp tradeAppPayResponse;

        public TradeTimestamp getTradeAppPayResponse() {
            // Creates an empty TradeTimestamp on first access when the JSON lacked the
            // alipay_trade_app_pay_response object, so its timestamp is then null.
            if (tradeAppPayResponse == null) {
                tradeAppPayResponse = new TradeTimestamp();
            }
            return tradeAppPayResponse;
        }
    }
}
