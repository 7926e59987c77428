/*
 * Body shared by queryAuthorization and both sign-authorization queries. Both ids are boxed Longs,
 * so either can be left null.
 */
package com.lorrenix.bentley.pay.data.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 代扣授权查询
 */
public class AuthorizationQueryRequest extends DeviceParams {
    @Expose
    @SerializedName("bankcardId")
    public Long bankcardId;
    @Expose
    @SerializedName("userId")
    public Long userId;
}
