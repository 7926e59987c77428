package com.lorrenix.bentley.avchat.api;

import android.content.Context;

import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.http.LoginResult;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.entry.model.ApiEnvelope;
import com.lorrenix.bentley.util.Logger;

import g.c.f_2;

public class ResponseTransformers {
    /**
     * Accepts only envelopes whose code equals the string "200". Any other code goes to
     * callback.onSuccess with its code and message. Non-envelopes are rejected without a callback.
     */
    private static <T> f_2<T, Boolean> checkResultCode(Callback callback) {
        return t -> {
            if (t instanceof ApiEnvelope) {
                ApiEnvelope apiEnvelope = (ApiEnvelope) t;
                boolean flag = "200".equals(apiEnvelope.code);
                if (!flag && callback != null) {
                    callback.onSuccess(apiEnvelope.code + "", apiEnvelope.message);
                }
                return flag;
            } else
                return false;
        };
    }

    private static <T> f_2<T, Boolean> filterNonNull() {
        return t -> t != null;
    }

    /**
     * Rejects envelopes whose code LoginResult marks as needing login and syncs the session, with
     * a toast for account errors. Non-envelopes are rejected too.
     */
    private static <T> f_2<T, Boolean> checkLogin(final Context context) {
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

    private static <T> g.d_2.c_2<T, T> applySchedulers() {
        return observable -> observable.d().b(g.h.a_2.c()).a(g.a.b.a_2.a());
    }

    // Logs and reports errors, then drops null, logged-out and non-200 responses.
    private static <T> g.d_2.c_2<T, T> handleErrors(final Context context, final Callback callback) {
        return observable -> observable.a(applySchedulers())
                .d(throwable -> {
                    Logger.printInfo(throwable.getMessage());
                    throwable.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(throwable);
                    }
                    return null;
                })
                .a(filterNonNull())
                .a(checkLogin(context))
                .a(checkResultCode(callback));
    }

    public static <T> g.d_2.c_2<ApiEnvelope<T>, T> extractData(final Context context, final Callback callback) {
        return observable -> observable.a(handleErrors(context, callback))
                .c(job -> job.data != null ? job.data : null);
    }


}
