/*
 * Gson-mapped contact record holding a name, a phone number and a portrait image address, all as
 * strings.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 联系人信息
 */

public class ContactInfo2 {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("phone")
    @Expose
    public String phone;
    @SerializedName("portraitImg")
    @Expose
    public String portraitImg;
}
