/*
 * Paged filter request: a sort type, first-level filter items and filter groups, with page number
 * and size defaulting to the first page of 20 entries.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.model.ModuleGroup;
import com.lorrenix.bentley.entry.domain.model.ModuleGroup.ModuleItem;
import com.lorrenix.bentley.entry.model.DeviceParams;

import java.util.List;

public class FilterPageRequest extends DeviceParams {


	/**
	 * sortType is boxed, so it stays null unless set, while pageStart and pageSize below start at
	 * 0 and 20.
	 */
	@Expose
	@SerializedName("sortType")
	public Integer sortType;

	/**
	 * 一级筛选项集合
	 */
	@Expose
	@SerializedName("specialList")
	public List<ModuleItem> specialList;

	/**
	 * 筛选条件集合
	 */
	@Expose
	@SerializedName("filterMouleList")
	public List<ModuleGroup> filterMouleList;

	/**
	 * 页码，从0开始
	 */
	@Expose
	@SerializedName("pageStart")
	public Integer pageStart = 0;

	/**
	 * 每页条数 默认20条
	 */
	@Expose
	@SerializedName("pageSize")
	public Integer pageSize = 20;

}
