/*
 * Request body that adds a single int typeCode to DeviceSession's fields, serialized under the key
 * typeCode.
 */
package com.lorrenix.bentley.logistics.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

public class TypeCodeRequest extends DeviceSession {

    @Expose
    @SerializedName(value = "typeCode")
    public int typeCode;
}
