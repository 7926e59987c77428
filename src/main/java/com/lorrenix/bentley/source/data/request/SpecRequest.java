/*
 * Device-parameter request carrying a single spec value, null until assigned.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class SpecRequest extends DeviceParams {

	@Expose
	@SerializedName("spec")
	public Integer spec;

}
