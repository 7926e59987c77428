/*
 * Freight-price inquiry body carrying arrival and start locations, a city name, the transport
 * mode, an outer-carrier flag and the list of car snapshots to ship. @Keep stops code shrinking
 * from removing or renaming the class.
 */
package com.lorrenix.bentley.source.data.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.source.data.domain.sku.SkuDetailInfo;

import java.util.ArrayList;

/**
 * 运费询价请求
 */
@Keep
public class GetTransportPriceRequest extends DeviceParams {

	@Expose
	@SerializedName("arriveLocationCityId")
	public int arriveLocationCityId;

	@Expose
	@SerializedName("arriveLocationProvinceId")
	public int arriveLocationProvinceId;

	@Expose
	@SerializedName("startLocationCityId")
	public int startLocationCityId;

	/**
	 * The only boxed location id, so it alone can be null, while the other three ids default to 0.
	 */
	@Expose
	@SerializedName("startLocationProvinceId")
	public Integer startLocationProvinceId;

	@Expose
	@SerializedName("cityName")
	public String cityName = "";

	/**
	 * 运输模式
	 */
	@Expose
	@SerializedName("transportType")
	public int transportType = 1;

	@Expose
	@SerializedName(value = "queryOuterCarrier")
	public int queryOuterCarrier = 0;

	/**
	 * Starts as an empty list, so callers can add snapshots without a null check.
	 */
	@Expose
	@SerializedName("carInfoList")
	public ArrayList<SkuDetailInfo.SkuDetailSnap> carInfoList = new ArrayList<>();

}
