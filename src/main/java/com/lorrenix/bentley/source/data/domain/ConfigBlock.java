package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 具体配置
 */
public class ConfigBlock{
	/**
	 * 配置组名称
	 */
	@Expose
	@SerializedName("blockName")
	public String           blockName;
	/**
	 * 配置项列表
	 */
	@Expose
	@SerializedName("configList")
	public List<ConfigItem> configList = new ArrayList<>();


}
