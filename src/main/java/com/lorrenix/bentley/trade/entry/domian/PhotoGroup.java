/*
 * Holds the PhotoItem list read from "photosList"; it is null when the key is absent.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PhotoGroup {

    @Expose
    @SerializedName("photosList")
    public List<PhotoItem> photosList;
}
