/*
 * Session request carrying a single phone number string, null until assigned.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

public class PhoneRequest extends DeviceSession {

	@Expose @SerializedName("phone") public String phone;

}
