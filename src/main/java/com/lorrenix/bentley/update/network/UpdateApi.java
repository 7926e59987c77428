/*
 * Describes the version-check call for Retrofit: DeviceParams is posted as the request body, and
 * the reply arrives as an Observable of ApiResult wrapping UpdateInfo.
 */
package com.lorrenix.bentley.update.network;

import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.update.model.UpdateInfo;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface UpdateApi {

    @POST("/v1/version/checkNew.json")
    Observable<ApiResult<UpdateInfo>> checkNewVersion(@Body DeviceParams deviceParams);
}
