/*
 * Device-parameter request adding an int queryType; the annotations above the blank line still
 * apply to it.
 */
package com.lorrenix.bentley.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class QueryTypeRequest extends DeviceParams {

    @Expose
    @SerializedName("queryType")

    public int queryType;

}
