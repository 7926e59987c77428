/*
 * Pairs a spec value with a series id; both are boxed and start null.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class SpecSeriesRequest extends DeviceParams {

	@Expose
	@SerializedName("spec")
	public Integer spec;
	@Expose
	@SerializedName("seriesId")
	public Long seriesId;

}
