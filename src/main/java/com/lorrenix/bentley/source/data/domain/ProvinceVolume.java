/*
 * Series sales for a province from getSeriesSales: a monthly volume history, header tips text and
 * the province name.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 车系销量
 */
public class ProvinceVolume{
	/**
	 * One month's accumulated sales; both fields are primitives, so absent values read 0.
	 */
	public static class MonthVolume{
		/**
		 * 月累计销量
		 */
		@Expose
		@SerializedName("monthVolume")
		public int monthVolume;
		@Expose
		@SerializedName("monthTime")
		/**
		 * 月时间
		 */
		public long monthTime;
	}



	/**
	 * 历史销量
	 */
	@Expose
	@SerializedName("volumeAnalyseList")
	public List<MonthVolume> volumeAnalyseList;
	/**
	 * 顶部文案
	 */
	@Expose
	@SerializedName("tips")
	public String            tips;
	@Expose
	@SerializedName("province")
	public String province;


}
