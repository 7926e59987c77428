/*
 * Describes a seek entry by its id, together with brand, series and model ids and the model name;
 * all five fields are boxed or references and start null.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class SeekModelRequest extends DeviceParams {

	/**
	 * seekID
	 */
	@Expose @SerializedName("seekId") public Long seekId;

	/**
	 * 品牌ID
	 */
	@Expose @SerializedName("brandId") public Long brandId;

	/**
	 * 车系ID
	 */
	@Expose @SerializedName("seriesId") public Long seriesId;

	/**
	 * 车款ID
	 */
	@Expose @SerializedName("modelId") public Long modelId;

	/**
	 * 车款名称
	 */
	@Expose @SerializedName("modelName") public String modelName;

}
