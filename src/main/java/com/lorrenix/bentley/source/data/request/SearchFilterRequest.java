/*
 * Paged keyword search that also sends a sort type, a list of FilterInfo filters and a search
 * type; every field starts null until set.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.FilterInfo;
import com.lorrenix.bentley.entry.model.PagedQuery;

import java.util.List;

public class SearchFilterRequest extends PagedQuery {

	/**
	 * 搜索内容
	 */
	@Expose @SerializedName("keyWord") public String keyWord;

	/**
	 * 排序方式
	 */
	@Expose @SerializedName("sortType") public Integer sortType;

	/**
	 * 筛选条件
	 */
	@Expose @SerializedName("filters") public List<FilterInfo> filters;


	@Expose
	@SerializedName("searchType")
	public Integer searchType;
}
