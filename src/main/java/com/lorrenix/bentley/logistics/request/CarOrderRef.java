/*
 * Request body naming one car within one transport order by two long ids added to DeviceSession's
 * fields; an unset id goes out as 0.
 */
package com.lorrenix.bentley.logistics.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

public class CarOrderRef extends DeviceSession {

    @Expose
    @SerializedName(value = "transportCarId")
    public long transportCarId;

    @Expose
    @SerializedName(value = "transportOrderId")
    public long transportOrderId;

}
