/*
 * Extends DeviceParams with one Gson-exposed integer, isAuth, which is sent as 0 when never
 * assigned.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class AuthRequest extends DeviceParams {
    @Expose
    @SerializedName(value = "isAuth")
    public int isAuth;
}
