/*
 * Paged query body that adds an activity tag and a type to the fields inherited from PagedQuery.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.PagedQuery;

public class ActivityTagRequest extends PagedQuery {

	@Expose @SerializedName("activityTag") public Integer activityTag;

	@Expose @SerializedName("type") public Integer type;

}
