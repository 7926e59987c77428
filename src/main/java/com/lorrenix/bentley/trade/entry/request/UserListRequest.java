/*
 * Request body with one boxed userId and a list of Long ids under users; either may be left null.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

import java.util.List;

public class UserListRequest extends DeviceParams {
    @Expose
    @SerializedName(value = "userId")
    public Long userId;

    @Expose
    @SerializedName(value = "users")
    public List<Long> users;
}
