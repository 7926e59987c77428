/*
 * Request body that adds a single long provinceId to DeviceSession's fields, sent under the key
 * provinceId.
 */
package com.lorrenix.bentley.logistics.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

public class ProvinceRequest extends DeviceSession {

    @Expose
    @SerializedName(value = "provinceId")
    public long provinceId;
}
