/*
 * Model entry from quoteModelList with its name, detail-page jump address and quote count; a
 * missing quoteNum reads 0.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelQuoteInfo{

	/**
	 * 车型名称
	 */
	@Expose
	@SerializedName("modelName")
	public String modelName;
	/**
	 * 报价APP跳转详情页地址
	 */
	@Expose
	@SerializedName("appJumpDetailUrl")
	public String appJumpDetailUrl;
	/**
	 * 车型报价条数
	 */
	@Expose
	@SerializedName("quoteNum")
	public int    quoteNum;

}
