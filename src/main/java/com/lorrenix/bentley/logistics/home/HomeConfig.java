/*
 * Configuration data that Gson maps from JSON: banners, a service phone number, a common-problem
 * URL, recommended routes and a list of strings under newOrderList. Each field has an
 * @SerializedName key equal to its Java name and is marked @Expose, so it stays in when Gson is
 * built to require that annotation. The nested RecommendRoute describes one start-to-arrival route
 * with a price string and three nullable status flags, which its is-methods turn into booleans.
 */
package com.lorrenix.bentley.logistics.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.BannerInfo;

import java.util.List;

public class HomeConfig {
    @Expose
    @SerializedName(value = "bannerList")
    public List<BannerInfo> bannerList;

    @Expose
    @SerializedName(value = "servicePhone")
    public String servicePhone;

    @Expose
    @SerializedName(value = "commonProblemUrl")
    public String commonProblemUrl;

    /**
     * Gson builds one RecommendRoute per element of the JSON array and leaves the field null when
     * the key is absent.
     */
    @Expose
    @SerializedName(value = "recommendRouteList")
    public List<RecommendRoute> recommendRouteList;

    @Expose
    @SerializedName(value = "newOrderList")
    public List<String> newOrderList;

    public static class RecommendRoute {
        @Expose
        @SerializedName(value = "startLocationId")
        public int startLocationId;

        @Expose
        @SerializedName(value = "startLocationName")
        public String startLocationName;

        @Expose
        @SerializedName(value = "startCityName")
        public String startCityName;

        @Expose
        @SerializedName(value = "startLocationNameShort")
        public String startLocationNameShort;

        @Expose
        @SerializedName(value = "arriveLocationId")
        public int arriveLocationId;

        @Expose
        @SerializedName(value = "arriveLocationName")
        public String arriveLocationName;

        @Expose
        @SerializedName(value = "arriveCityName")
        public String arriveCityName;

        @Expose
        @SerializedName(value = "arriveLocationNameShort")
        public String arriveLocationNameShort;

        @Expose
        @SerializedName(value = "priceStr")
        public String priceStr;

        /**
         * Boxed, so a missing key leaves null rather than 0, which is why each is-method checks
         * for null first.
         */
        @Expose
        @SerializedName(value = "hotStatus")
        public Integer hotStatus;

        @Expose
        @SerializedName(value = "specialStatus")
        public Integer specialStatus;

        @Expose
        @SerializedName(value = "dedicatedStatus")
        public Integer dedicatedStatus;

        /**
         * Only the value 1 counts as true: null, 0 or 2 all give false. The null test must come
         * first, because comparing a null Integer with 1 unboxes it and throws
         * NullPointerException.
         */
        public boolean isHot() {
            return hotStatus != null && hotStatus == 1;
        }

        public boolean isSpecial() {
            return specialStatus != null && specialStatus == 1;
        }

        public boolean isDedicated() {
            return dedicatedStatus != null && dedicatedStatus == 1;
        }
    }
}
