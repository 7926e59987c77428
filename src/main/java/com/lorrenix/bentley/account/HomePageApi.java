package com.lorrenix.bentley.account;

import com.lorrenix.bentley.response.home.HomeOverview;
import com.lorrenix.bentley.entry.model.ApiEnvelope;
import com.lorrenix.bentley.entry.model.DeviceSession;

import f.b.a_2;
import f.b.o;

import g.d_2;

/**
 * Results come in ApiEnvelope, not ApiResult, and the parameter is a DeviceSession.
 */
public interface HomePageApi {

    @o(a = "landrover/v1/index/myPageModule.json")
    d_2<ApiEnvelope<HomeOverview>> getMyPageModule(@a_2 DeviceSession param);

}
