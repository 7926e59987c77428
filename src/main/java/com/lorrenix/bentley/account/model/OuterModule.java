/*
 * Gson model for a titled, colored section of the appShow layout holding its InnerModule entries;
 * like the banner and holder wrappers, it is a Marker.
 */
package com.lorrenix.bentley.account.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.Marker;

import java.util.List;

public class OuterModule implements Marker {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("innerModuleList")
    public List<InnerModule> innerModules;

    @Expose
    @SerializedName("titleColor")
    public String titleColor;
}
