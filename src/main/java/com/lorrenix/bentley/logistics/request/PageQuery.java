/*
 * Paging parameters added to DeviceSession's fields, defaulting to pageNo 0 and pageSize 20. Both
 * are boxed Integers, so setting either to null drops it from Gson output under default null
 * handling.
 */
package com.lorrenix.bentley.logistics.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

public class PageQuery extends DeviceSession {

    @Expose
    @SerializedName(value = "pageNo")
    public Integer pageNo = 0;

    @Expose
    @SerializedName(value = "pageSize")
    public Integer pageSize = 20;
}
