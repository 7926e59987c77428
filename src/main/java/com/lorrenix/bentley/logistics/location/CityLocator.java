/*
 * Keeps the last located city and district text, filled by a callback after requestLocation asks a
 * BaseFragmentActivity for a location fix. The values live in static fields, so every caller reads
 * the same pair, and both stay empty until a fix with a non-empty city arrives.
 */
package com.lorrenix.bentley.logistics.location;

import android.app.Activity;
import android.text.TextUtils;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.service.LocationService;

public class CityLocator {

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * Static so the static nested LocationCallback can write them without a CityLocator reference.
     */
    private static String city = "";
    private static String district = "";
    private static CityLocator instance;

    private  CityLocator () {

    }

    public static CityLocator getInstance() {
        if (null == instance) {
            instance = new CityLocator();
        }

        return instance;
    }

    public void requestLocation(Activity activity) {
        // Other Activity types are skipped with no request and no callback.
        if(activity instanceof BaseFragmentActivity){
            LocationCallback callback = new LocationCallback();
            ((BaseFragmentActivity) activity).requestLocationWithFlag(callback, false);
        }

    }

    private static class LocationCallback implements com.lorrenix.bentley.basic.service.LocationService
            .LocationCallback {

        @Override
        public void onLocated(LocationService.LocationInfo locationInfo) {
            // A null result or empty city leaves the earlier values in place.
            if (null != locationInfo && !TextUtils.isEmpty(locationInfo.getCity())) {
                city = locationInfo.getCity();
                district = locationInfo.getProvince();
                // Municipalities report the district instead of the city
                if(city.contains("重庆") || city.contains("北京") || city.contains("天津") || city.contains("上海")){
                    city = locationInfo.getDistrict();
                }

            }

        }
    }

}
