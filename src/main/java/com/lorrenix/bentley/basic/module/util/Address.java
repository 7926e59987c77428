/*
 * Holds a province and an optional city and derives display names and ids from them. When the city
 * is missing, the city getters fall back to the province's values. Missing parts give 0 for ids
 * and null for names. getAbsoluteName joins the names with a space, and toString returns the same
 * value.
 */
package com.lorrenix.bentley.basic.module.util;

import java.io.Serializable;

/**
 * 地址实体
 */

public class Address implements Serializable {

    /**
     * 省份
     */
    public AreaItem provinceInfo;
    /**
     * 城市
     */
    public CityInfo cityInfo;

    public Address(AreaItem provinceInfo, CityInfo cityInfo) {
        this.provinceInfo = provinceInfo;
        this.cityInfo = cityInfo;
    }

    public String getAbsoluteName() {
        String ret = "";
        if (provinceInfo != null) {
            ret = ret + provinceInfo.getName();
        }
        // The city name is appended only when it differs from the text built so far, so a province
        // "X" with a city also named "X" yields "X" rather than "X X".
        if (cityInfo != null && !ret.equals(cityInfo.getName())) {
            ret = ret + " " + cityInfo.getName();
        }
        return ret;
    }

    public int getProvinceId() {
        return (provinceInfo == null || provinceInfo.mProId == null) ? 0 : provinceInfo.mProId.intValue();
    }

    public String getProvinceName() {
        return provinceInfo == null ? null : provinceInfo.mName;
    }

    /**
     * With no city the province id is returned, so callers get a usable id at province level; 0
     * means neither id is known.
     */
    public int getCityId() {
        if (cityInfo == null) {
            return (provinceInfo == null || provinceInfo.mProId == null) ? 0 : provinceInfo.mProId.intValue();
        }
        return cityInfo.mCityId == null ? 0 : cityInfo.mCityId.intValue();
    }

    public String getCityName() {
        return cityInfo == null ? (provinceInfo == null ? null : provinceInfo.getName()) : cityInfo.getName();
    }

    @Override
    public String toString() {
        return getAbsoluteName();
    }
}
