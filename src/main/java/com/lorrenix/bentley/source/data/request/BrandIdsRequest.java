/*
 * Adds brand ids, packed into a single string rather than a list, to the DeviceParams body.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class BrandIdsRequest extends DeviceParams {

	@Expose
	@SerializedName(value = "brandIds")
	public String brandIds;

}
