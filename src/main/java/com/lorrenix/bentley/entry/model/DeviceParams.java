/*
 * Request base that adds device identity fields to BaseParams. Most request classes here extend
 * it, everything except GuidePriceRequest, TimeRequest and NameHolder.
 */
package com.lorrenix.bentley.entry.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.DeviceUtil;

public class DeviceParams extends BaseParams {

    @Expose
    @SerializedName("imei")
    public String imei;

    @Expose
    @SerializedName("sessionId")
    public String sessionId;

    @Expose
    @SerializedName("ttid")
    public String ttid;

    @Expose
    @SerializedName("macAddress")
    public String macAddress;

    @Expose
    @SerializedName("ipAddress")
    public String ipAddress;

    /**
     * Leaves every field null. Subclasses that declare no constructor, and CityRequest, reach this
     * one through the implicit super call.
     */
    public DeviceParams() {
    }

    /**
     * Fills only macAddress and ipAddress from DeviceUtil; imei, sessionId and ttid stay null
     * until the caller sets them.
     */
    public DeviceParams(Context context) {
        macAddress = DeviceUtil.getMacAddress(context);
        ipAddress = DeviceUtil.getIpAddress(context);
    }
}
