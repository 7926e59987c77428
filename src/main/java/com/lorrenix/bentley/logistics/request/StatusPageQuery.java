/*
 * Adds an int status to PageQuery's paging fields, keeping its defaults of page 0 and size 20.
 */
package com.lorrenix.bentley.logistics.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusPageQuery extends PageQuery {
    @Expose
    @SerializedName(value = "status")
    public int status;
}
