/*
 * Identifies one car by a boxed Long id that is null until assigned.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class CarRequest extends DeviceParams {

	@Expose
	@SerializedName("carId")
	public Long carId;

}
