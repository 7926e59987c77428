/*
 * One subscribed-model row from queryMyOrderModel: the id and name, with the dealer and guide
 * prices kept as strings.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelPrice{

	/**
	 * 车型ID
	 */
	@Expose
	@SerializedName("modelId")
	public Long   modelId;
	/**
	 * 车型
	 */
	@Expose
	@SerializedName("modelName")
	public String modelName;
	/**
	 * 车商价
	 */
	@Expose
	@SerializedName("sellerPrice")
	public String sellerPrice;
	/**
	 * 指导价
	 */
	@Expose
	@SerializedName("guidePrice")
	public String guidePrice;
}
