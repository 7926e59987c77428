/*
 * Sends a text string with a validity time; both are strings that start null, unlike
 * CarInfoRequest's validTime, which defaults to empty.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class TextRequest extends DeviceParams {

	/**
	 * 文本内容
	 */
	@Expose
	@SerializedName(value = "txt")
	public String txt;

	/**
	 * 有效时间
	 */
	@Expose
	@SerializedName(value = "validTime")
	public String validTime;

}
