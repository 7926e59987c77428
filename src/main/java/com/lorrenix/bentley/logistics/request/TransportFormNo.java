/*
 * Request body pairing a long transportFormId with a string transportOrderNo on top of
 * DeviceSession's fields; the id is 0 if never set.
 */
package com.lorrenix.bentley.logistics.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

/**
 * desc: 运输单订单号
 * <br>
 * <p>
 */
public class TransportFormNo extends DeviceSession {

    @Expose
    @SerializedName(value = "transportFormId")
    public long transportFormId;

    @Expose
    @SerializedName(value = "transportOrderNo")
    public String transportOrderNo;

}
