/*
 * Carries a notice's titles, content and link as read from JSON.
 */
package com.lorrenix.bentley.seek.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SeekNotice implements Serializable {

    @SerializedName("mainTitle")
    @Expose
    public String mainTitle;

    @SerializedName("subTitle")
    @Expose
    public String subTitle;

    @SerializedName("content")
    @Expose
    public String content;

    @SerializedName("url")
    @Expose
    public String url;

    /**
     * Has no SerializedName or Expose, so a Gson set to skip unexposed fields leaves it 0.
     */
    public long seekId;

}
