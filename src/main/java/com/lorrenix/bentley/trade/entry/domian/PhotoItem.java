/*
 * One titled group of image strings read from "title" and "imageList"; either stays null when its
 * key is missing.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PhotoItem {

    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("imageList")
    public List<String> imageList;

}
