/*
 * Session request carrying one series id; ProvinceSeriesRequest extends it to add a province.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

public class SeriesRequest extends DeviceSession {

	@Expose
	@SerializedName("seriesId")
	public Long seriesId;

}
