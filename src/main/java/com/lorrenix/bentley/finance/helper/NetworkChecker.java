/*
 * Requests the signing info and routes the outcome to one of two callbacks. A refusal passes the
 * server message to onError, and a failure passes the fixed string "netError". A success passes
 * the SignInfo to onSignInfo, replaced by an empty SignInfo when the payload is null, so
 * onSignInfo is not given null. Neither callback is checked for null, so both must be supplied.
 */
package com.lorrenix.bentley.finance.helper;

import android.content.Context;

import com.lorrenix.bentley.basic.service.net.RequestCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.request.SessionRequest;
import com.lorrenix.bentley.finance.api.FinanceApi;
import com.lorrenix.bentley.finance.model.SignInfo;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 查询签约信息；网络失败时回调 "netError"，业务失败时回调错误信息
 */
public class NetworkChecker {

    public static Subscription check(Context context, Action1<String> onError, Action1<SignInfo> onSignInfo) {
        return FinanceApi.getInstance().getSignInfo(new SessionRequest())
                .compose(RequestTransformer.create(context, new RequestCallback() {
                    @Override
                    public void onRefused(String code, String message) {
                        onError.call(message);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        onError.call("netError");
                    }
                }))
                .subscribe(signInfo -> onSignInfo.call(signInfo == null ? new SignInfo() : signInfo));
    }
}
