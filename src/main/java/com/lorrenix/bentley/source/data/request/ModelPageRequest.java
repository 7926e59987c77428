/*
 * Adds a model id to the current and size paging fields of PageRequest.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelPageRequest extends PageRequest {
	@Expose
	@SerializedName("modelId")
	public Long modelId;
}
