/*
 * Body for getAuthorizationUrl. Both fields are primitives, so an unset one is still sent as 0.
 */
package com.lorrenix.bentley.pay.data.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 授权书页面地址查询
 */
public class AuthorizationDetailRequest extends DeviceParams {
    @Expose
    @SerializedName("authorizationType")
    public int authorizationType;
    @Expose
    @SerializedName("bankcardId")
    public long bankcardId;
}
