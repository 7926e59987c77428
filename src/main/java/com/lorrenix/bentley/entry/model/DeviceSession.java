/*
 * Gson-serialized imei, sessionId and ttid strings, without the BaseParams fields. PagedQuery and
 * TimeRequest build on it.
 */
package com.lorrenix.bentley.entry.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceSession {
    @Expose
    @SerializedName("imei")
    public String imei;

    @Expose
    @SerializedName("sessionId")
    public String sessionId;

    @Expose
    @SerializedName("ttid")
    public String ttid;

}
