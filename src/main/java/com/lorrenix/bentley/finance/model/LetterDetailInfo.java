/*
 * Gson model of a pick-up letter as returned by the detail and list calls: name, phone and card
 * fields, pick-up and status text, flags for what may be done with it, and the cars it covers.
 * Primitive fields read 0 or false when the JSON omits them, and cars stays null.
 */
package com.lorrenix.bentley.finance.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 提车委托函详情
 */
public class LetterDetailInfo {
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("phone")
    public String phone;
    @Expose
    @SerializedName("cardId")
    public String cardId;
    @Expose
    @SerializedName("getCarTime")
    public String getCarTime;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("time")
    public String time;
    @Expose
    @SerializedName("canOperate")
    public boolean canOperate;
    @Expose
    @SerializedName("canCancel")
    public boolean canCancel;
    @Expose
    @SerializedName("expired")
    public boolean expired;
    @Expose
    @SerializedName("mobile")
    public String mobile;
    @Expose
    @SerializedName("carCount")
    public int carCount;
    @Expose
    @SerializedName("cars")
    public List<CarInfo> cars;

    /**
     * The only accessor in the class; it reads the same expired field that is also public.
     */
    public boolean isExpired() {
        return expired;
    }

    /**
     * One car, used both in a letter and in the car listing; carId is the key CarListFragment
     * keeps in its selection set.
     */
    public static class CarInfo {
        @Expose
        @SerializedName("carId")
        public int carId;
        @Expose
        @SerializedName("carName")
        public String carName;
        @Expose
        @SerializedName("vin")
        public String vin;
    }
}
