package com.lorrenix.bentley.update.network;

import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.update.model.UpdateInfo;

import f.b.a_2;
import f.b.o;

import g.d_2;

public interface UpdateApi {

    @o(a = "/v1/version/checkNew.json")
    d_2<ApiResult<UpdateInfo>> checkNewVersion(@a_2 DeviceParams deviceParams);
}
