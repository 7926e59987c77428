/*
 * Sort choice mapped from JSON with an id, an alias and a name.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SortOption{
	/**
	 * 排序ID
	 */
	@Expose
	@SerializedName("sortId")
	public Integer sortId;
	/**
	 * key
	 */
	@Expose
	@SerializedName("sortAlias")
	public String sortAlias;
	/**
	 * 排序名称
	 */
	@Expose
	@SerializedName("sortName")
	public String sortName;

	/**
	 * Client-side flag with no JSON annotation, starting false.
	 */
	public boolean selected = false;

}
