/*
 * Request body describing a car listing: model, trim and facade selection, price and quote
 * settings, frame number, location, paperwork, configuration and validity. Most fields are boxed
 * and stay null until set, while areaShow and earnest are primitives defaulting to 0, and
 * validTime starts as an empty string. setEpOpen is the only method, and it turns a boolean into
 * the integer isEpOpen field.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class CarInfoRequest extends DeviceParams {

	@Expose @SerializedName("remark") public String remark;
	@Expose @SerializedName("imgUrl") public String imgUrl;
	@Expose @SerializedName("areaShow") public int areaShow;

	/**
	 * Stores the flag as 1 or 0 in isEpOpen, which is declared further down; setEpOpen(true) gives
	 * isEpOpen = 1, and false gives 0.
	 */
	public void setEpOpen(boolean epOpen) {
		isEpOpen = epOpen ? 1 : 0;
	}

	/**
	 * Primitive long, so earnest is 0 unless assigned.
	 */
	@Expose @SerializedName("earnest") public long earnest;

	@Expose @SerializedName("detailId") public Long detailId;

	@Expose
	@SerializedName("spec")
	public Integer spec;

	/** 车型 */
	@Expose
	@SerializedName("type")
	public Integer type;

	/** brand */
	@Expose
	@SerializedName("brandId")
	public Long brandId;

	/** series */
	@Expose
	@SerializedName("seriesId")
	public Long seriesId;

	/** 车款 */
	@Expose
	@SerializedName("modelId")
	public Long modelId;

	/** 车款(名称) */
	@Expose
	@SerializedName("modelStr")
	public String modelStr;

	/** 批次 */
	@Expose
	@SerializedName("trimId")
	public Integer trimId;

	/** 批次 */
	@Expose
	@SerializedName("trimStr")
	public String trimStr;

	/** 外观 */
	@Expose
	@SerializedName("facadeId")
	public Integer facadeId;

	/** 外观 */
	@Expose
	@SerializedName("facadeStr")
	public String facadeStr;

	/**
	 * Price travels as a string, not a number, like configPrice and priceAdjustVal below.
	 */
	@Expose
	@SerializedName("price")
	public String price;

	/** 车款价格 */
	@Expose
	@SerializedName("configPrice")
	public String configPrice;

	/** 报价方式 */
	@Expose
	@SerializedName("priceAdjustWay")
	public Integer priceAdjustWay;

	/** 报价 */
	@Expose
	@SerializedName("priceAdjustVal")
	public String priceAdjustVal;

	/** 车架号 */
	@Expose
	@SerializedName("frameNo")
	public String frameNo;

	/** 车型状态 */
	@Expose
	@SerializedName("carStatus")
	public String carStatus;

	/** 是否EP车型 */
	@Expose
	@SerializedName("isEpOpen")
	public Integer isEpOpen;

	/** 是否行业标杆车 */
	@Expose
	@SerializedName("benchMark")
	public Integer benchMark;

	/** 手续情况 */
	@Expose
	@SerializedName("formalityId")
	public Integer formalityId;

	/** 自定义手续情况 */
	@Expose
	@SerializedName("customFormality")
	public String customFormality;

	/** 车辆所在城市-省份ID */
	@Expose
	@SerializedName("provinceId")
	public Integer provinceId;

	/** 车辆所在城市-市id */
	@Expose
	@SerializedName("cityId")
	public Integer cityId;

	/** 车辆所在城市-地区id */
	@Expose
	@SerializedName("areaId")
	public Integer areaId;

	/** 地区 */
	@Expose
	@SerializedName("area")
	public String area;

	/** 配置信息 */
	@Expose
	@SerializedName("configure")
	public String configure;

	/** 有效时间 */
	@Expose
	@SerializedName(value = "validTime")
	public String validTime = "";


}
