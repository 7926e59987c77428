/*
 * Posts an order id and status to the order check endpoint and calls the Callback only when the
 * transformed result emits. RequestTransformer.createAllowNull with a ToastCallback handles the
 * server's answer, so a refusal shows a toast and onPassed is not called. The subscription starts
 * at once, and when the activity is a BaseFragmentActivity it is handed over through
 * addSubscription.
 */
package com.lorrenix.bentley.basicbiz.checker;

import android.app.Activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.service.ServiceFactory;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.DeviceParams;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;
import rx.Subscription;

/**
 * 金融订单操作前的校验：服务端通过后才回调 onPassed，不通过时提示服务端的原因
 */
public class FinanceChecker {

    public static class Request extends DeviceParams {
        @Expose
        @SerializedName("orderId")
        public String orderId;
        @Expose
        @SerializedName("status")
        public String status;
    }

    /**
     * onPassed takes no argument: only the fact that the check emitted matters, not the result
     * body.
     */
    public interface Callback {
        void onPassed();
    }

    interface CheckApi {
        @POST("v1/finance/checkOrder.json")
        Observable<ApiResult<Object>> check(@Body Request request);
    }

    /**
     * Subscribing here sends the request right away; onPassed runs on each emitted result, not on
     * completion.
     */
    public static void check(Activity activity, Request request, Callback callback) {
        Subscription subscription = ServiceFactory.getInstance().create(CheckApi.class).check(request)
                .compose(RequestTransformer.createAllowNull(activity, new ToastCallback()))
                .subscribe(result -> callback.onPassed());
        // Only a BaseFragmentActivity receives the subscription; for any other activity nobody
        // keeps it.
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).addSubscription(subscription);
        }
    }
}
