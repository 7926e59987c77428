/*
 * Gson-mapped city location that pairs an area with a city name, and is Serializable for Java
 * serialization.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CityLocation implements Serializable {
	@Expose
	@SerializedName("area")
	public String mArea;
	@Expose
	@SerializedName("cityName")
	public String mCityName;

	/**
	 * Gson reads and writes the fields directly by their serialized names, not through these
	 * m-prefixed accessors.
	 */
	public String getmArea() {
		return mArea;
	}

	public void setmArea(String mArea) {
		this.mArea = mArea;
	}

	public String getmCityName() {
		return mCityName;
	}

	public void setmCityName(String mCityName) {
		this.mCityName = mCityName;
	}
}
