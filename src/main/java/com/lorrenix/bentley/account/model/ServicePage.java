/*
 * Gson model for getAllFuns: the ServiceBlock list plus int flags that read 0 when the JSON omits
 * them, and a guide URL string.
 */
package com.lorrenix.bentley.account.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServicePage implements Serializable{

    @Expose
    @SerializedName("blockList")
    public List<ServiceBlock> mServicePageList;

    @Expose
    @SerializedName("hasDmsRight")
    public int mHasDmsRight;

    @Expose
    @SerializedName("isAdmin")
    public int isAdmin;

    @Expose
    @SerializedName("hasDmsRole")
    public int mHasDmsRole;

    @Expose
    @SerializedName("dmsGuideUrl")
    public String mDmsGuideUrl;
}
