/*
 * Gson-mapped wrapper holding only the list of matched cars under the searchResult key.
 */
package com.lorrenix.bentley.source.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.CarInfo;

import java.util.List;

public class SearchResults {

    @SerializedName("searchResult")
    @Expose
    public List<CarInfo> searchResult;
}
