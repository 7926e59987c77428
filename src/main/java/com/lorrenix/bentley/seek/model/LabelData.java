/*
 * Holds a label id and value read from JSON, plus a selection flag.
 */
package com.lorrenix.bentley.seek.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LabelData {
    @Expose
    @SerializedName("labelId")
    public long labelId;

    public boolean selected;
    @Expose
    @SerializedName("dataValue")
    public String dataValue;
}
