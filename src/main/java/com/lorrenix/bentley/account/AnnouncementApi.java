package com.lorrenix.bentley.account;

import com.lorrenix.bentley.response.home.TitleContent;
import com.lorrenix.bentley.entry.model.ApiEnvelope;
import com.lorrenix.bentley.entry.model.DeviceSession;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Unlike AccountApi, this wraps results in ApiEnvelope and sends a DeviceSession.
 */
public interface AnnouncementApi {
    @POST("announcement/getOne")
    Observable<ApiEnvelope<TitleContent>> getAnnouncement(@Body DeviceSession param);
}
