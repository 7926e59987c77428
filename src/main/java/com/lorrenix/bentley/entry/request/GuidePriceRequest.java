/*
 * Paged request that keeps PagedQuery's start, pageNo and pageSize defaults and adds a callerType
 * integer and a guidePrice string.
 */
package com.lorrenix.bentley.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.PagedQuery;

public class GuidePriceRequest extends PagedQuery {

    @Expose
    @SerializedName("callerType")
    public Integer callerType;

    @Expose
    @SerializedName("guidePrice")
    public String guidePrice;
}
