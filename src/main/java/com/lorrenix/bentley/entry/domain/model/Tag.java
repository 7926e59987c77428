/*
 * Tag as received in JSON: the display name tagName and tagUrl, both null when absent.
 */
package com.lorrenix.bentley.entry.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 标签Model
 */

public class Tag {
    @SerializedName(value = "tagName")
    @Expose
    public String tagName;

    @SerializedName(value = "tagUrl")
    @Expose
    public String tagUrl;
}
