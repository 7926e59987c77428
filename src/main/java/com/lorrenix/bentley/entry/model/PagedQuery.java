/*
 * Adds paging fields to DeviceSession; by default start is 0, pageNo is 1 and pageSize is 20.
 */
package com.lorrenix.bentley.entry.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PagedQuery extends DeviceSession {

    @Expose
    @SerializedName("start")
    public Integer start = 0;

    @Expose
    @SerializedName("pageNo")
    public Integer pageNo = 1;

    @Expose
    @SerializedName("pageSize")
    public Integer pageSize = 20;


}
