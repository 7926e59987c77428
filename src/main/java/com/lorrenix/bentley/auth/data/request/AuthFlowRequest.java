package com.lorrenix.bentley.auth.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * A step in an auth flow: the auth type (1 is real-name) or the new status (4 revokes).
 */
public class AuthFlowRequest extends DeviceParams {

    @Expose
    @SerializedName("type")
    public Integer type;

    @Expose
    @SerializedName("status")
    public Integer status;
}
