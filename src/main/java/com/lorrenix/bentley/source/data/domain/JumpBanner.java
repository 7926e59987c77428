/*
 * Gson-mapped banner holding an image url, an operation point name, a jumpType, and jumpUrl and
 * jumpNativeValue targets.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * jumpType is a primitive int, so a missing key leaves it at 0.
 */
public class JumpBanner{
	/**
	 * 图片url
	 */
	@Expose
	@SerializedName("imgUrl")
	public String imgUrl;
	/**
	 * 跳转类型
	 */
	@Expose
	@SerializedName("jumpType")
	public int jumpType;
	/**
	 * 跳转url
	 */
	@Expose
	@SerializedName("jumpUrl")
	public String jumpUrl;
	/**
	 * 运营点位名称
	 */
	@Expose
	@SerializedName("pointName")
	public String pointName;
	/**
	 * 跳转值
	 */
	@Expose
	@SerializedName("jumpNativeValue")
	public String jumpNativeValue;


}
