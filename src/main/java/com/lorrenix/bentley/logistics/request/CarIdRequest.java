/*
 * Request body that adds a single long carId to DeviceSession's fields, sent by Gson under the key
 * carId.
 */
package com.lorrenix.bentley.logistics.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

/**
 * desc:  id 为long 类型
 * <p>
 */
public class CarIdRequest extends DeviceSession {

    @Expose
    @SerializedName(value = "carId")
    public long carId;

}
