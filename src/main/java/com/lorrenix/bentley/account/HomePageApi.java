/*
 * Declares the single call for the my-page modules; unlike AccountApi it posts a DeviceSession,
 * gets an ApiEnvelope, and uses a relative path.
 */
package com.lorrenix.bentley.account;

import com.lorrenix.bentley.response.home.HomeOverview;
import com.lorrenix.bentley.entry.model.ApiEnvelope;
import com.lorrenix.bentley.entry.model.DeviceSession;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface HomePageApi {

    @POST("landrover/v1/index/myPageModule.json")
    Observable<ApiEnvelope<HomeOverview>> getMyPageModule(@Body DeviceSession param);

}
