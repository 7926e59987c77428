/*
 * Session request carrying a model id and a search tag, with no paging fields.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

public class ModelSearchRequest extends DeviceSession {

	@Expose
	@SerializedName("modelId")
	public Long modelId;

	@Expose
	@SerializedName("searchTag")
	public Integer searchTag;

}
