/*
 * Builds a detail page URL by appending comeFromType and comeFromKey parameters to a base URL
 * resolved once through ApiUrls.
 */
package com.lorrenix.bentley.trade;

import com.lorrenix.bentley.basic.service.network.ApiUrls;

public class MassLossUrls {
    private static final String baseUrl = ApiUrls.resolveApiUrl("n/static/barnRelease/massLossDetail.htm?");

    public static String buildUrl(int carSrc, String carId) {
        // The base ends in "?", so carSrc 3 and carId "A1" give
        // "...massLossDetail.htm?comeFromType=3&comeFromKey=A1".
        return baseUrl + "comeFromType=" + carSrc + "&comeFromKey=" + carId;
    }
}
