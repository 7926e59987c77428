/*
 * Fetches finance data once and passes the same result to two callbacks: the native callback gets
 * the object, and the web callback gets it as JSON from a default Gson, which leaves null fields
 * out. Either callback may be null and is then skipped. The returned Subscription lets the caller
 * cancel the request.
 */
package com.lorrenix.bentley.finance.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.domain.FinanceData;
import com.lorrenix.bentley.entry.request.SessionRequest;
import com.lorrenix.bentley.finance.api.FinanceApi;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 查询金融数据，同时交给网页（JSON）和原生页面
 */
public class FinanceQueryHelper {

    public static Subscription query(Context context, Action1<String> updateJSPromise, Action1<FinanceData> updateNativePromise) {
        return FinanceApi.getInstance().queryFinance(new SessionRequest())
                .compose(RequestTransformer.of(context))
                .subscribe(data -> {
                    if (updateNativePromise != null) {
                        updateNativePromise.call(data);
                    }
                    if (updateJSPromise != null) {
                        updateJSPromise.call(new Gson().toJson(data));
                    }
                });
    }
}
