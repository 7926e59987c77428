/*
 * Carries a single status value, boxed and null until set.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class StatusRequest extends DeviceParams {

	@Expose
	@SerializedName("status")
	public Integer status;

}
