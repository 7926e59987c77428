/*
 * Adds a province id to the series id inherited from SeriesRequest.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProvinceSeriesRequest extends SeriesRequest {

	@Expose
	@SerializedName("provinceId")
	public Long provinceId;

}
