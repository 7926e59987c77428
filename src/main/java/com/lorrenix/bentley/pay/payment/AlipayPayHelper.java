/*
 * Runs the Alipay SDK payV2 call on an io thread, wraps the returned map in PayResult and delivers
 * it on the main thread. The returned Subscription is tracked by the caller.
 */
package com.lorrenix.bentley.pay.payment;

import rx.schedulers.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.entry.domain.pay.PayResult;
import com.lorrenix.bentley.entry.model.PayCallback;
import com.lorrenix.bentley.util.Logger;

import java.util.Map;

import rx.Observable;
import rx.Subscription;

/**
 * 支付宝第三方调用助手
 */
public class AlipayPayHelper {
    public static Subscription pay(Activity context, PayCallback callback, String paymentStr) {
        Subscription aliPaySub = Observable.just(paymentStr)
                .map(s -> {
                    PayTask alipay = new PayTask(context);
                    Map<String, String> result = alipay.payV2(s, false);
                    return new PayResult(result);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(payResult -> {
                    // With a null callback the result is neither logged nor reported.
                    if (null != callback) {
                        String resultStatus = payResult.getResultStatus();
                        Logger.printInfo("支付状态码:" + payResult.getResultStatus() + " 说明:" + payResult.getMemo());
                        // Only "9000" counts as success. Every other status calls onPayFailure
                        // first, then "4000" and "6004" add their own toasts, and other codes get
                        // no toast.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            callback.onPaySuccess(payResult);
                            return;
                        }

                        callback.onPayFailure(payResult);

                        if (TextUtils.equals(resultStatus, "4000")) {
                            ToastUtils.show("订单支付失败");
                        } else if (TextUtils.equals(resultStatus, "6004")) {
                            ToastUtils.show("支付结果未知,请返回订单页查看支付状态");
                        }
                    }
                });
        return aliPaySub;
    }
}
