/*
 * Sets or queries a status for a single car; both carId and status are boxed and start null.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class CarStatusRequest extends DeviceParams {

	@Expose
	@SerializedName("carId")
	public Long carId;

	@Expose
	@SerializedName("status")
	public Integer status;

}
