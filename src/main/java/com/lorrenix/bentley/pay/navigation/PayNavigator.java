package com.lorrenix.bentley.pay.navigation;

import android.content.Context;
import android.content.Intent;

/**
 * 银行卡代扣支付各页面之间的跳转
 */
public class PayNavigator {

    /**
     * Every page of the flow reads the pay id under "payId".
     */
    public static Intent createIntent(Context context, Class<?> target, String payId) {
        Intent intent = new Intent(context, target);
        intent.putExtra("payId", payId);
        return intent;
    }
}
