/*
 * Four certification queries as Retrofit POST endpoints, each sent with a fresh EntryRequest body.
 * Each public method asks ServiceFactory for the service and composes the call with
 * RequestTransformer.create(context, callback), which takes the call's ApiResult wrapper and
 * yields an Observable of the inner type. Nothing is sent until the caller subscribes, and each
 * subscription sends the request again. getAuthDetail and getCompanyAuthDetail hit the same
 * company endpoint.
 */
package com.lorrenix.bentley.basicbiz.api;

import android.content.Context;

import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.service.ServiceFactory;
import com.lorrenix.bentley.entry.domain.AuthProfile;
import com.lorrenix.bentley.entry.domain.FinanceStatus;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.EntryRequest;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The certification states the auth screens load, each unwrapped with the screen's callback.
 */
public class AuthInfoApi {

    /**
     * Package-private: only the methods below reach it, through ServiceFactory.
     */
    interface Api {

        /**
         * Each path is relative to the base URL that ServiceFactory's Retrofit uses.
         */
        @POST("v1/auth/queryFinanceStatus.json")
        Observable<ApiResult<FinanceStatus>> getFinanceStatus(@Body EntryRequest request);

        @POST("v1/auth/queryAuthProfile.json")
        Observable<ApiResult<AuthProfile>> getAuthProfile(@Body EntryRequest request);

        /**
         * Returns the nested AuthStatusInfo type of AuthProfile, not a whole AuthProfile.
         */
        @POST("v1/auth/queryPersonAuth.json")
        Observable<ApiResult<AuthProfile.AuthStatusInfo>> getAuthInfo(@Body EntryRequest request);

        @POST("v1/auth/queryCompanyAuth.json")
        Observable<ApiResult<AuthProfile.CompanyAuthDetail>> getCompanyAuthDetail(@Body EntryRequest request);
    }

    /**
     * A service is asked for on each call; the methods keep no service of their own.
     */
    private static Api api() {
        return ServiceFactory.getInstance().create(Api.class);
    }

    public static Observable<FinanceStatus> getFinanceStatus(Context context, Object callback) {
        // An EntryRequest built with no fields set, so the body carries only what that class fills
        // in itself.
        return api().getFinanceStatus(new EntryRequest()).compose(RequestTransformer.create(context, callback));
    }

    public static Observable<AuthProfile> getAuthProfile(Context context, Object callback) {
        return api().getAuthProfile(new EntryRequest()).compose(RequestTransformer.create(context, callback));
    }

    public static Observable<AuthProfile.AuthStatusInfo> getAuthInfo(Context context, Object callback) {
        return api().getAuthInfo(new EntryRequest()).compose(RequestTransformer.create(context, callback));
    }

    /**
     * Same request and result as getCompanyAuthDetail, under the other name callers use.
     */
    public static Observable<AuthProfile.CompanyAuthDetail> getAuthDetail(Context context, Object callback) {
        return getCompanyAuthDetail(context, callback);
    }

    public static Observable<AuthProfile.CompanyAuthDetail> getCompanyAuthDetail(Context context, Object callback) {
        return api().getCompanyAuthDetail(new EntryRequest()).compose(RequestTransformer.create(context, callback));
    }
}
