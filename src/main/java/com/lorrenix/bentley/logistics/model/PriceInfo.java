/*
 * Serializable Gson model pairing a price description string with a transport order id, which is
 * null when absent.
 */
package com.lorrenix.bentley.logistics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PriceInfo implements Serializable {
	@SerializedName("priceDesc")
	@Expose
	public String priceDesc;
	@SerializedName("transportOrderId")
	@Expose
	public Long transportOrderId;
}
