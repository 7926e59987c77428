/*
 * Paged query from PagedQuery, narrowed to a single seek by seekId. The no-argument constructor
 * leaves seekId at 0.
 */
package com.lorrenix.bentley.seek.data.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.PagedQuery;

public class SeekRef extends PagedQuery {

    @Expose
    @SerializedName(value = "seekId")
    public long seekId;

    public SeekRef(long seekId) {
        this.seekId = seekId;
    }

    public SeekRef() { }
}
