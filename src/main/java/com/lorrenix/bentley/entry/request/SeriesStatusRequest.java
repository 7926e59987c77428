/*
 * Device-parameter request with spec, seriesId and status, all of boxed types, so each may be left
 * null.
 */
package com.lorrenix.bentley.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class SeriesStatusRequest extends DeviceParams {
    @Expose
    @SerializedName("spec")
    public Integer spec;

    @Expose
    @SerializedName("seriesId")
    public Long seriesId;

    @Expose
    @SerializedName("status")
    public Integer status;
}
