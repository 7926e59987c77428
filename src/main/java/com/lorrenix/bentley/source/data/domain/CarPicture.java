/*
 * Gson-mapped picture group for a car: a type code, a count, a single picture address and a list
 * of picture addresses; it is also Java-serializable.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class CarPicture implements Serializable{
    /**
     * Codes compared against pictureType to tell picture groups apart.
     */
    public static final int TYPE_WG = 2;
    public static final int TYPE_ZK = 3;
    public static final int TYPE_CX = 4;
    public static final int TYPE_OTHER = 5;

    @SerializedName("pictureNum")
    @Expose
    public int pictureNum;
    @SerializedName("pictureType")
    @Expose
    public int pictureType;
    @SerializedName("pictureUrl")
    @Expose
    public String pictureUrl;
    /**
     * Set by the no-arg constructor, so the list stays empty rather than null when the key is
     * missing.
     */
    @SerializedName("pictures")
    @Expose
    public ArrayList<String> pictures = new ArrayList<>();
}
