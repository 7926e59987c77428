/*
 * Adds a series id to PageRequest's current and size paging fields.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SeriesPageRequest extends PageRequest {

	@Expose
	@SerializedName("seriesId")
	public Long seriesId;

}
