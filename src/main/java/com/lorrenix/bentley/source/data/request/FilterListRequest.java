/*
 * Filter request that sends a sort type, a list of ModuleItem entries and a list of ModuleGroup
 * entries. It carries the same three filter fields as FilterPageRequest but no page number or
 * size.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.model.ModuleGroup;
import com.lorrenix.bentley.entry.domain.model.ModuleGroup.ModuleItem;
import com.lorrenix.bentley.entry.model.DeviceParams;

import java.util.List;

public class FilterListRequest extends DeviceParams {

	@Expose
	@SerializedName("sortType")
	public Integer sortType;

	@Expose
	@SerializedName("specialList")
	public List<ModuleItem> specialList;

	@Expose
	@SerializedName("filterMouleList")
	public List<ModuleGroup> filterMouleList;

}
