/*
 * Links a car to an activity tag set, with a type, on top of the DeviceParams body; all three
 * fields start null.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class CarActivityTagRequest extends DeviceParams {

	@Expose
	@SerializedName("carId")
	public Long carId;

	@Expose
	@SerializedName("activityTagSetId")
	public Long activityTagSetId;

	@Expose
	@SerializedName("type")
	public Integer type;

}
