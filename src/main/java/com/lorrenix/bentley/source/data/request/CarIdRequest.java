/*
 * Carries one car id as a primitive long, so it defaults to 0 rather than null.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class CarIdRequest extends DeviceParams {

	@Expose
	@SerializedName(value = "carId")
	public long carId;

}
