/*
 * Request body extending DeviceParams that carries a user id, a status code, a reason text and a
 * position code, each serialized under the key of the same name.
 */
package com.lorrenix.bentley.request.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class AccountStatusRequest extends DeviceParams {
    @SerializedName("userId")
    @Expose
    public Long userId;

    @SerializedName("status")
    @Expose
    public Integer status;

    @SerializedName("reason")
    @Expose
    public String reason;

    @SerializedName("position")
    @Expose
    public Integer position;
}
