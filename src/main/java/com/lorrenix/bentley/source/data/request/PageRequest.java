/*
 * Base for session-scoped paged requests; current and size are boxed and have no defaults, unlike
 * those in FilterPageRequest.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

public class PageRequest extends DeviceSession {

	@Expose @SerializedName("current") public Integer current;
	@Expose @SerializedName("size") public Integer size;

}
