/*
 * Paged query from PagedQuery, extended with a list of FilterInfo entries written under the key
 * filters.
 */
package com.lorrenix.bentley.seek.data.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.FilterInfo;
import com.lorrenix.bentley.entry.model.PagedQuery;

import java.util.List;

public class SeekFilters extends PagedQuery {
    @Expose
    @SerializedName(value = "filters")
    public List<FilterInfo> filters;
}
