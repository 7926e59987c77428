/*
 * Mutable holder pairing one province item with one city entry.
 */
package com.lorrenix.bentley.basic.module.util;

public class ProvinceCityPair {
    public AreaItem province;
    public CityInfo city;

    public ProvinceCityPair(AreaItem province, CityInfo city) {
        this.province = province;
        this.city = city;
    }
}
