/*
 * Transaction formality option adapted to NamedAttrIterator. The name is formalityName, the
 * attribute is always null, and hasNextLevel reports the local checked flag.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.NamedAttrIterator;

public class FormalityItem implements NamedAttrIterator{
	/**
	 * 形式id
	 */
	@Expose
	@SerializedName("formalityId")
	public Integer formalityId;

	@Override
	public String getName(){
		return formalityName;
	}

	@Override
	public String getAttr(){
		return null;
	}

	@Override
	public boolean hasNextLevel(){
		return checked;
	}

	/**
	 * 交易形式名称
	 */
	@Expose
	@SerializedName("formalityName")
	public String formalityName;

	/**
	 * checked has no JSON annotation and starts false.
	 */
	public boolean checked = false;
}
