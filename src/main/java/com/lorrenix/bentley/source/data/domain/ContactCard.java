/*
 * Serializable name, phone and text triple that Gson maps from the JSON keys of the same names.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContactCard implements Serializable{
	@Expose
	@SerializedName("name")
	public String name;

	@Expose
	@SerializedName("phone")
	public String phone;

	@Expose
	@SerializedName("text")
	public String text;
}
