/*
 * Adds a series id to the current and size paging fields inherited from PageRequest.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 车系查询分页信息
 */

public class SeriesListPageRequest extends PageRequest {

	@Expose
	@SerializedName("seriesId")
	public Long seriesId;

}
