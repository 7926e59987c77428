/*
 * Gson model for one start page entry: a loading image URL plus ad fields. isAdValid passes only
 * when StringUtils.isNotBlank holds for both adName and adURL, so a name without a URL counts as
 * no ad.
 */
package com.lorrenix.bentley.account.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.StringUtils;

import java.io.Serializable;

public class StartPage implements Serializable{

    @Expose
    @SerializedName("loadingUrl")
    public String loadingUrl;

    @Expose
    @SerializedName("adName")
    public String adName;

    @Expose
    @SerializedName("adURL")
    public String adURL;

    @Expose
    @SerializedName("adPointName")
    public String adPointName;

    public boolean isAdValid() {
        return StringUtils.isNotBlank(adName) && StringUtils.isNotBlank(adURL);
    }


}
