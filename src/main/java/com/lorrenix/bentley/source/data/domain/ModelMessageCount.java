/*
 * Per-model subscription message count, as returned by indexOrderMsg; msgNum is boxed and may be
 * null.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelMessageCount{

	/**
	 * 消息数量
	 */
	@Expose
	@SerializedName("msgNum")
	public Integer msgNum;
	/**
	 * 车型名称
	 */
	@Expose
	@SerializedName("modelName")
	public String  modelName;
}
