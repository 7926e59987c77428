/*
 * Serializable Gson model of one car model line: series and model ids, brand, series, standard and
 * model names, an insurance price kept as a String, and a car count.
 */
package com.lorrenix.bentley.logistics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarModelInfo implements Serializable{
	@SerializedName("seriesId")
	@Expose
	public long seriesId;
	@SerializedName("modelId")
	@Expose
	public long modelId;
	@SerializedName("carSeriesName")
	@Expose
	public String carSeriesName;
	@SerializedName("carStandardName")
	@Expose
	public String carStandardName;
	@SerializedName("carBrandName")
	@Expose
	public String carBrandName;
	@SerializedName("carModelName")
	@Expose
	public String carModelName;
	@SerializedName("insuranceCarPrice")
	@Expose
	public String insuranceCarPrice;
	@SerializedName("carAmount")
	@Expose
	public int carAmount;
}
