/*
 * Paged query for one series id with a query type, both boxed and null until set.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.PagedQuery;

public class SeriesOnlyRequest extends PagedQuery {

	@Expose
	@SerializedName("seriesId")
	public Long seriesId;

	@Expose
	@SerializedName("queryType")
	public Integer queryType;

}
