/*
 * Session request naming an order type and its id; OrderTypeStatusRequest extends it to add a
 * status.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

public class OrderTypeRequest extends DeviceSession {

	@Expose @SerializedName("orderType") public Integer orderType;

	@Expose @SerializedName("orderTypeId") public Long orderTypeId;

}
