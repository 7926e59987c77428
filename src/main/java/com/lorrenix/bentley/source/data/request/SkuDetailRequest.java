/*
 * Carries one SKU id as a boxed Long on top of DeviceParams.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class SkuDetailRequest extends DeviceParams {

	@Expose
	@SerializedName("skuId")
	public Long skuId;

}
