/*
 * Device-parameter request adding a boxed Integer type under the "type" key.
 */
package com.lorrenix.bentley.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class TypeRequest extends DeviceParams {

    @Expose
    @SerializedName("type")
    public Integer type;
}
