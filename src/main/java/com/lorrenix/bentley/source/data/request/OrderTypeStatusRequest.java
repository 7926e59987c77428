/*
 * Sends the inherited order type and order type id, plus a status.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderTypeStatusRequest extends OrderTypeRequest {

	@Expose @SerializedName("status") public Integer status;

}
