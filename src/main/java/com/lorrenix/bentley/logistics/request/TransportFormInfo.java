/*
 * Request body carrying a form id, an order number and an int status with DeviceSession's fields.
 * transportFormId is a boxed Long, unlike TransportFormNo's primitive long, so it can be null and
 * is then left out under Gson's default null handling.
 */
package com.lorrenix.bentley.logistics.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

/**
 * desc: transport form info
 * <br>
 * <p>
 */
public class TransportFormInfo extends DeviceSession {

    @Expose
    @SerializedName(value = "transportFormId")
    public Long transportFormId;

    @Expose
    @SerializedName(value = "transportOrderNo")
    public String transportOrderNo;

    @Expose
    @SerializedName(value = "status")
    public int status;


}
