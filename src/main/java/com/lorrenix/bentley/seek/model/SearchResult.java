/*
 * Search response that pairs the filter options with the matching SeekListItem rows; each list
 * stays null if its key is missing.
 */
package com.lorrenix.bentley.seek.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.FilterInfo;

public class SearchResult {
    @Expose
    @SerializedName("filters")
    public List<FilterInfo> filters;
    @Expose
    @SerializedName("searchResult")
    public List<SeekListItem> searchResult;

}
