/*
 * Request naming a partner and a phone number, with the car id added afterwards through a setter.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class CarPartnerRequest extends DeviceParams {

	@Expose @SerializedName("carId") public Long carId;

	@Expose @SerializedName("partnerId") public Long partnerId;

	@Expose @SerializedName("phone") public String phone;

	/**
	 * Only partnerId and phone are set here; carId stays null until setCarId is called.
	 */
	public CarPartnerRequest(Long partnerId, String phone) {
		this.partnerId = partnerId;
		this.phone = phone;
	}

	/**
	 * Takes a primitive long and autoboxes it into the Long field.
	 */
	public void setCarId(long carId) {
		this.carId = carId;
	}
}
