/*
 * Adds search text to the current and size paging fields of PageRequest.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchPageRequest extends PageRequest {

	@Expose @SerializedName("searchTxt") public String searchTxt;

}
