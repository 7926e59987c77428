/*
 * Paged query that adds one integer type, which is sent as 0 when never set.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.PagedQuery;

public class TypeRequest extends PagedQuery {
    @Expose
    @SerializedName(value = "type")
    public int type;
}
