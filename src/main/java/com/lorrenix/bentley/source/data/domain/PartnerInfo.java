/*
 * Dealer row returned by the paged dealer lookups by model or by series, with contact phone, order
 * and car counts, and tag icons.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * orderCount and carCount are primitives, so missing keys read 0; corpTagIcons stays null when
 * absent.
 */
public class PartnerInfo{

	/**
	 * 车商名称
	 */
	@Expose
	@SerializedName("partnerName")
	public String partnerName;
	/**
	 * 车商ID
	 */
	@Expose
	@SerializedName("partnerId")
	public Long   partnerId;
	/**
	 * 联系电话
	 */
	@Expose
	@SerializedName("contactsPhone")
	public String contactsPhone;
	/**
	 * 求车订单数量
	 */
	@Expose
	@SerializedName("orderCount")
	public int    orderCount;
	/**
	 * 车源数量
	 */
	@Expose
	@SerializedName("carCount")
	public int    carCount;
	/**
	 * 车商标签信息
	 */
	@Expose
	@SerializedName("corpTagIcons")
	public List<String> corpTagIcons;
}
