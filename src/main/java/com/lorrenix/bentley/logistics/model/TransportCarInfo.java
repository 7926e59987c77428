/*
 * Gson model of one car model entry on a transport request: spec, brand, series and model ids and
 * names, a guide price string, a car count and charge rows. checkFiled validates the entry, and
 * toString renders its main fields.
 */
package com.lorrenix.bentley.logistics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class TransportCarInfo implements Serializable {
	@SerializedName("specId")
	@Expose
	public Integer specId;
	@SerializedName("specName")
	@Expose
	public String specName;
	@SerializedName("brandId")
	@Expose
	public Long brandId;
	/**
	 * Initialised to "", so a key absent from the JSON leaves these name fields empty rather than
	 * null.
	 */
	@SerializedName("brandName")
	@Expose
	public String brandName = "";
	@SerializedName("seriesId")
	@Expose
	public Long seriesId;
	@SerializedName("seriesName")
	@Expose
	public String seriesName = "";

	@SerializedName("modelType")
	@Expose
	public Integer modelType;
	@SerializedName("modelTypeDesc")
	@Expose
	public String modelTypeDesc;
	@SerializedName("modelId")
	@Expose
	public Long modelId;
	@SerializedName("modelName")
	@Expose
	public String modelName = "";
	@SerializedName("guidePrice")
	@Expose
	public String guidePrice;
	@SerializedName("carAmount")
	@Expose
	public Integer carAmount;

	@SerializedName("chargeDetails")
	@Expose
	public List<KeyValueItem> chargeDetails;

	/**
	 * Read from the JSON key "perCarPrice".
	 */
	@SerializedName("perCarPrice")
	@Expose
	public String totalPrice;

	/**
	 * Runs the checks in order and returns the message of the first failure, or "" when all pass.
	 * For example, with modelId set, guidePrice "3500" fails the 3000 limit, while "abc" stops at
	 * the isDouble check. Double.valueOf only runs on a value that has passed isEmpty and
	 * isDouble. A null or 0 carAmount fails last.
	 */
	public String checkFiled() {
		if (modelId == null) {
			return "请选择车型";
		} else if (StringUtils.isEmpty(guidePrice) || !StringUtils.isDouble(guidePrice)) {
			return "请输入指导价";
		} else if (Double.valueOf(guidePrice) > 3000) {
			return "指导价应小于3000万";
		} else if (carAmount == null || carAmount == 0) {
			return "请输入该车型所包含的车辆数量";
		}
		return "";
	}

	@Override
	public String toString() {
		// Leaves out modelType, modelTypeDesc, chargeDetails and totalPrice.
		return "TransportCarInfo{" +
				"specId=" + specId +
				", specName='" + specName + '\'' +
				", brandId=" + brandId +
				", brandName='" + brandName + '\'' +
				", seriesId=" + seriesId +
				", seriesName='" + seriesName + '\'' +
				", modelId=" + modelId +
				", modelName='" + modelName + '\'' +
				", guidePrice='" + guidePrice + '\'' +
				", carAmount=" + carAmount +
				'}';
	}
}
