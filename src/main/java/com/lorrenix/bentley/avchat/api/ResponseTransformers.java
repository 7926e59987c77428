/*
 * Builds the Rx pipeline that turns an ApiEnvelope stream into plain data on the Android main
 * thread. extractData composes handleErrors, which applies the schedulers and then chains error
 * recovery and three filters, before unwrapping each envelope to its data. A stream error is
 * logged, reported to callback.onFailure and replaced with null, which the null filter removes, so
 * subscribers see neither an item nor an error. An envelope whose code asks for login triggers a
 * session sync and is dropped before the code check, so only the remaining non-200 codes reach
 * callback.onRefused.
 */
package com.lorrenix.bentley.avchat.api;

import android.content.Context;

import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.LoginResult;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.entry.model.ApiEnvelope;
import com.lorrenix.bentley.util.Logger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ResponseTransformers {
    /**
     * Accepts only envelopes whose code equals the string "200". Any other code goes to
     * callback.onRefused with its code and message. Non-envelopes are rejected without a callback.
     */
    private static <T> Func1<T, Boolean> checkResultCode(Callback callback) {
        return t -> {
            if (t instanceof ApiEnvelope) {
                ApiEnvelope apiEnvelope = (ApiEnvelope) t;
                boolean flag = "200".equals(apiEnvelope.code);
                if (!flag && callback != null) {
                    callback.onRefused(apiEnvelope.code + "", apiEnvelope.message);
                }
                return flag;
            } else
                return false;
        };
    }

    private static <T> Func1<T, Boolean> filterNonNull() {
        return t -> t != null;
    }

    /**
     * Maps the envelope code through LoginResult. When that code requires login, it shows a toast
     * for account errors, resyncs the session with the given context and drops the envelope.
     * Objects that are not envelopes are dropped as well.
     */
    private static <T> Func1<T, Boolean> checkLogin(final Context context) {
        return t -> {
            if (t instanceof ApiEnvelope) {
                ApiEnvelope a = (ApiEnvelope) t;
                LoginResult apiResult = LoginResult.toEnum(a.code);
                if (apiResult.isToLogin()) {
                    if (apiResult.isAccountError())
                        ToastUtils.show("账号异常，请拨打客服热线:4000000000");
                    SessionHelper.sync(context);
                    return false;
                } else {
                    return true;
                }
            }
            return false;
        };
    }

    /**
     * Buffers items that a slow subscriber cannot take yet, runs the upstream work on the io
     * scheduler and delivers results on the main thread.
     */
    private static <T> Observable.Transformer<T, T> applySchedulers() {
        return observable -> observable.onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    // Logs and reports errors, then drops null, logged-out and non-200 responses.
    private static <T> Observable.Transformer<T, T> handleErrors(final Context context, final Callback callback) {
        return observable -> observable.compose(applySchedulers())
                .onErrorReturn(throwable -> {
                    Logger.printInfo(throwable.getMessage());
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(throwable);
                    }
                    // Returning null ends the stream with one null item instead of an error;
                    // filterNonNull below removes that item.
                    return null;
                })
                .filter(filterNonNull())
                .filter(checkLogin(context))
                .filter(checkResultCode(callback));
    }

    public static <T> Observable.Transformer<ApiEnvelope<T>, T> extractData(final Context context, final Callback callback) {
        return observable -> observable.compose(handleErrors(context, callback))
                .map(job -> job.data != null ? job.data : null);
    }


}
