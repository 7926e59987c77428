/*
 * Carries several car ids packed into one string under "carIds", not as a list.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class CarIdsRequest extends DeviceParams {
	@Expose
	@SerializedName(value = "carIds")
	public String carIds;
}
