package com.lorrenix.bentley.account;

import com.lorrenix.bentley.response.home.TitleContent;
import com.lorrenix.bentley.entry.model.ApiResponse;
import com.lorrenix.bentley.entry.model.DeviceSession;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Unlike AccountApi, this wraps results in ApiResponse and sends a DeviceSession.
 */
public interface AnnouncementApi {
    @POST("announcement/getOne")
    Observable<ApiResponse<TitleContent>> getAnnouncement(@Body DeviceSession param);
}
