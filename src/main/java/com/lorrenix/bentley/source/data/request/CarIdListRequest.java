/*
 * Sends a list of car ids with a type; type is a primitive int that defaults to 0, while carIds
 * stays null until assigned.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

import java.util.List;

public class CarIdListRequest extends DeviceParams {

	@Expose
	@SerializedName("type")
	public int type;

	@Expose
	@SerializedName(value = "carIds")
	public List<Long> carIds;

}
