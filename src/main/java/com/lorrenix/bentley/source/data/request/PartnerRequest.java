/*
 * Session request carrying one partner id, a boxed Long that is null until set.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

public class PartnerRequest extends DeviceSession {

	@Expose @SerializedName("partnerId") public Long partnerId;

}
