package com.lorrenix.bentley.auth.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The company administrator application already made: its authorization file.
 */
public class AdminInfo {

    @Expose
    @SerializedName("fileUrl")
    public String fileUrl;
}
