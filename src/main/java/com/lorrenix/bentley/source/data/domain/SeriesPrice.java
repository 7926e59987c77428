/*
 * Subscribed-series row from queryMyOrderSeries with id, name and dealer price as a string.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SeriesPrice{

	/**
	 * 车系id
	 */
	@Expose
	@SerializedName("seriesId")
	public Long   seriesId;
	/**
	 * 车系名称
	 */
	@Expose
	@SerializedName("seriesName")
	public String seriesName;
	/**
	 * 车商价
	 */
	@Expose
	@SerializedName("sellerPrice")
	public String sellerPrice;
}
