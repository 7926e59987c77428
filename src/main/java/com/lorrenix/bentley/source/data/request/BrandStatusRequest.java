/*
 * Device-parameter request pairing a brand id with a status; both are boxed and start null until
 * set.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class BrandStatusRequest extends DeviceParams {

	@Expose
	@SerializedName("brandId")
	public Long brandId;
	@Expose
	@SerializedName("status")
	public Integer status;

}
