/*
 * Gson model of one entry with value, name and code strings, used in the KeyValueItem lists of
 * OrderInfo and TransportCarInfo.
 */
package com.lorrenix.bentley.logistics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KeyValueItem implements Serializable {
    @SerializedName("value")
    @Expose
    public String value;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("code")
    @Expose
    public String code;
}
