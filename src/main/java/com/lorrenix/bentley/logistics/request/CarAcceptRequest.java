/*
 * Request body adding a long transportCarId and an int acceptStatus to DeviceSession's fields; as
 * primitives, both are sent as 0 when never set.
 */
package com.lorrenix.bentley.logistics.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

public class CarAcceptRequest extends DeviceSession {

    @Expose
    @SerializedName(value = "transportCarId")
    public long transportCarId;

    @Expose
    @SerializedName(value = "acceptStatus")
    public int acceptStatus;
}
