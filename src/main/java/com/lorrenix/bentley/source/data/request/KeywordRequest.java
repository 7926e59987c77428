/*
 * Session-scoped keyword search with an optional type and key id; all three fields start null
 * until assigned.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

public class KeywordRequest extends DeviceSession {

	@Expose @SerializedName("keyWord") public String keyWord;

	/**
	 * search type
	 */
	@Expose @SerializedName("type") public Integer type;

	@Expose @SerializedName("keyId") public Long keyId;

}
