/*
 * Request body adding an int status and an int locationId to DeviceSession's fields; as
 * primitives, both are sent as 0 when unset.
 */
package com.lorrenix.bentley.logistics.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

public class LocationStatus extends DeviceSession {

    @Expose
    @SerializedName(value = "status")
    public int status;

    @Expose
    @SerializedName(value = "locationId")
    public int locationId;
}
