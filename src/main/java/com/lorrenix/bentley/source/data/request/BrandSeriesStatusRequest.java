/*
 * Paged query that filters by brand, series and status, and also carries a sort value.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.PagedQuery;

public class BrandSeriesStatusRequest extends PagedQuery {

	@Expose
	@SerializedName("brandId")
	public Long brandId;

	@Expose
	@SerializedName("seriesId")
	public Long seriesId;

	@Expose
	@SerializedName("status")
	public Integer status;

	/**
	 * Primitive int, so sort always holds a value and defaults to 0, unlike the boxed filters
	 * above, which stay null until set.
	 */
	@Expose
	@SerializedName("sort")
	public int sort = 0;

}
