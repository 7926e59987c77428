/*
 * Posts the given session id to the auth home endpoint and hands the unwrapped AuthDetail to
 * onLoaded. The call is subscribed at once, so the request goes out before the method returns, and
 * the Subscription is returned for the caller to unsubscribe.
 */
package com.lorrenix.bentley.basicbiz.loader;

import android.content.Context;

import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.service.ServiceFactory;
import com.lorrenix.bentley.entry.domain.AuthDetail;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.request.SessionRequest;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Loads the certification states the auth home shows (person, company, finance, framework
 * agreement, bank card) for the session.
 */
public class AuthInfoLoader {

    /**
     * Package-private Retrofit interface built through ServiceFactory below.
     */
    interface Api {

        @POST("v1/auth/queryAuthHome.json")
        Observable<ApiResult<AuthDetail>> requestAuthInfo(@Body SessionRequest request);
    }

    /**
     * The transformer gets a null callback here, and onLoaded is the only subscriber action; the
     * session id is passed in rather than read from SessionHolder.
     */
    public static Subscription requestAuthInfo(Context context, String sessionId, Action1<AuthDetail> onLoaded) {
        SessionRequest request = new SessionRequest();
        request.sessionId = sessionId;
        return ServiceFactory.getInstance().create(Api.class).requestAuthInfo(request)
                .compose(RequestTransformer.create(context, null))
                .subscribe(onLoaded);
    }
}
