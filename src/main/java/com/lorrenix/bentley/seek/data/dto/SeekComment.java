/*
 * Comment payload for a seek. seekId is a boxed Long, so it stays null until set rather than
 * defaulting to 0.
 */
package com.lorrenix.bentley.seek.data.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class SeekComment extends DeviceParams {

    @Expose
    @SerializedName(value = "seekId")
    public Long seekId;

    @Expose
    @SerializedName(value = "comment")
    public String comment;

}
