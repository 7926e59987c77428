/*
 * One page of car search results, with the total count, the page number, and the sort options and
 * filters offered alongside.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.CarInfo;
import com.lorrenix.bentley.entry.domain.FilterInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchResultPage{

	/**
	 * Declared as an ArrayList, so Gson builds one directly. It stays null when the key is
	 * missing.
	 */
	@Expose
	@SerializedName("searchResult")
	public ArrayList<CarInfo> searchResult;

	/**
	 * 总数
	 */
	@Expose
	@SerializedName("total")
	public Integer total;
	/**
	 * 页码
	 */
	@Expose
	@SerializedName("pageNo")
	public Integer pageNo;
	/**
	 * 排序
	 */
	@Expose
	@SerializedName("sortSelections")
	public List<SortOption> sortSelections;
	/**
	 * 筛选项
	 */
	@Expose
	@SerializedName("filters")
	public List<FilterInfo> filters;
}
