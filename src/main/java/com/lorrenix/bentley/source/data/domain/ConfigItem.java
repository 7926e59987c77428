/*
 * A configuration name and value row, plus a row-kind tag for display.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfigItem implements Serializable{
	/**
	 * These are the row kinds for infoType, which has no JSON annotation and starts as TYPE_ITEM.
	 */
	public static final int TYPE_HEADER = 1;
	public static final int TYPE_ITEM   = 2;
	public static final int TYPE_MARGIN = 3;


	/**
	 * 配置项名
	 */
	@Expose
	@SerializedName("configName")
	public String configName;
	/**
	 * 配置项值
	 */
	@Expose
	@SerializedName("configValue")
	public String configValue;

	public int infoType = TYPE_ITEM;
}
