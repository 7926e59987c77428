/*
 * One brand entry parsed by Gson: id, name, icon, index letter, URL and a type string. BrandList
 * collects these in a list.
 */
package com.lorrenix.bentley.entry.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BrandInfo implements Serializable{
    @Expose
    @SerializedName("brandId")
    public Long mBrandId;

    @Expose
    @SerializedName("brandName")
    public String mName;

    @Expose
    @SerializedName("brandIcon")
    public String mIcon;

    @Expose
    @SerializedName("letter")
    public String mLetter;

    @Expose
    @SerializedName("brandUrl")
    public String mBrandUrl;

    @Expose
    @SerializedName("type")
    public String type;

    /**
     * Plain accessors over mBrandId and mName. The id may be null when the key is absent.
     */
    public Long getId() {
        return mBrandId;
    }

    public String getName() {
        return mName;
    }
}
