/*
 * Serializable label id and description pair read from the labelId and labelDes JSON keys;
 * SeekBase holds a list of these.
 */
package com.lorrenix.bentley.seek.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LabelItem implements Serializable {
    @Expose
    @SerializedName("labelId")
    public long labelId;
    @Expose
    @SerializedName("labelDes")
    public String labelDes;

}
