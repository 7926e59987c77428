package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the Alipay SDK's PayTask on the test class path (ahead of the real one, which
 * Robolectric can't instrument): it reaches no Alipay app or server and answers "cancelled"
 * (6001, unpaid) unless a test sets another answer.
 */
public class PayTask {

    public static Map<String, String> answer;
    public static String lastOrder;

    public static void reset() {
        answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        lastOrder = null;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrder = orderInfo;
        return answer;
    }
}
