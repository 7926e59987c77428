/*
 * Carries one task id as a boxed Long, null until assigned.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class TaskIdRequest extends DeviceParams {

	@Expose
	@SerializedName("taskId")
	public Long taskId;

}
