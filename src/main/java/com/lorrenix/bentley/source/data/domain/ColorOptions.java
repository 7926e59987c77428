/*
 * Holds the interior and exterior colour choices as two ValueOption lists, filled by Gson from
 * innerColors and outerColors.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.model.ValueOption;

import java.util.List;

public class ColorOptions{
	/**
	 * 内饰颜色选项
	 */
	@Expose
	@SerializedName("innerColors")
	public List<ValueOption> innerColors;
	/**
	 * 外观颜色选项
	 */
	@Expose
	@SerializedName("outerColors")
	public List<ValueOption> outerColors;
}
