package com.lorrenix.bentley.account;

import com.lorrenix.bentley.response.home.TitleContent;
import com.lorrenix.bentley.entry.model.ApiResponse;
import com.lorrenix.bentley.entry.model.DeviceSession;

import f.b.a_2;
import f.b.o;

import g.d_2;

/**
 * Unlike AccountApi, this wraps results in ApiResponse and sends a DeviceSession.
 */
public interface AnnouncementApi {
    @o(a = "announcement/getOne")
    d_2<ApiResponse<TitleContent>> getAnnouncement(@a_2 DeviceSession param);
}
