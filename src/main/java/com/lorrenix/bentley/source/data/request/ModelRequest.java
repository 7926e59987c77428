/*
 * Paged query for one model id and a source type, both null until assigned.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.PagedQuery;

public class ModelRequest extends PagedQuery {

	@Expose
	@SerializedName("modelId")
	public Long modelId;

	@Expose
	@SerializedName("sourceType")
	public Integer sourceType;

}
