/*
 * Shows tip in a message dialog with an empty title; the dialog's click listener runs onDone, so
 * the caller goes on only after the user answers.
 */
package com.lorrenix.bentley.pay.helper;

import android.content.Context;

import com.lorrenix.bentley.basic.module.util.DialogUtils;

/**
 * 在线签约的指引: 显示结果给出的提示, 确认后回调
 */
public class SignatureGuideHelper {
    public static void show(Context context, int guideType, long bankcardId, String payId, String tip, Runnable onDone) {
        DialogUtils.showMessage(context, "", tip, (dialog, which) -> onDone.run());
    }
}
