/*
 * Device-parameter request naming a series by Long seriesId plus a boxed Integer spec.
 */
package com.lorrenix.bentley.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class SeriesRequest extends DeviceParams {

    @Expose
    @SerializedName("seriesId")
    public Long seriesId;

    @Expose
    @SerializedName("spec")
    public Integer spec;
}
