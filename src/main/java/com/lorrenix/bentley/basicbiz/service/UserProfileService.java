/*
 * Loads the current user's profile: a fresh DeviceParams body is posted to the profile endpoint
 * and the result goes through RequestTransformer.forResult with the caller's context and callback.
 * The returned Observable is not subscribed here, so the request goes out when the caller
 * subscribes.
 */
package com.lorrenix.bentley.basicbiz.service;

import android.content.Context;

import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.service.ServiceFactory;
import com.lorrenix.bentley.entry.domain.UserProfile;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.DeviceParams;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 取当前用户资料
 */
public class UserProfileService {
    interface ProfileApi {
        @POST("v1/user/getUserProfile.json")
        Observable<ApiResult<UserProfile>> getUserProfile(@Body DeviceParams request);
    }

    /**
     * forResult is used here, unlike the create or createAllowNull of the other loaders; the
     * callback is passed through as given.
     */
    public static Observable<UserProfile> fetch(Context context, Object callback) {
        return ServiceFactory.getInstance().create(ProfileApi.class).getUserProfile(new DeviceParams())
                .compose(RequestTransformer.forResult(context, callback));
    }
}
