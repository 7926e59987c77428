/*
 * Device-parameter request that adds only a boxed Integer spec.
 */
package com.lorrenix.bentley.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class SpecRequest extends DeviceParams {

    @Expose
    @SerializedName("spec")
    public Integer spec;

}
