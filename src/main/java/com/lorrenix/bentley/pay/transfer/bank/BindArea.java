/*
 * Serializable Gson model of a bound region: province, city and county names, plus separate search
 * and bind area codes.
 */
package com.lorrenix.bentley.pay.transfer.bank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BindArea implements Serializable {
    @SerializedName("nameProv")
    @Expose
    public String nameProv;

    @SerializedName("nameCity")
    @Expose
    public String nameCity;

    @SerializedName("nameCounty")
    @Expose
    public String nameCounty;

    @SerializedName("searchAreaCode")
    @Expose
    public String searchAreaCode;

    @SerializedName("bindAreaCode")
    @Expose
    public String bindAreaCode;
}
