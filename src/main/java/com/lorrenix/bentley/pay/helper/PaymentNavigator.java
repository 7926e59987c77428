/*
 * Shows detail in a message dialog with an empty title, and the dialog's click listener runs
 * onDone.
 */
package com.lorrenix.bentley.pay.helper;

import android.content.Context;

import com.lorrenix.bentley.basic.module.util.DialogUtils;

/**
 * 线下签约提交后仍待处理的支付: 显示结果给出的说明, 确认后回调
 */
public class PaymentNavigator {
    public static void navigate(Context context, int resultType, long bankcardId, String paymentId, String detail, Runnable onDone) {
        DialogUtils.showMessage(context, "", detail, (dialog, which) -> onDone.run());
    }
}
