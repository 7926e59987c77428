/*
 * Gson model for one titled block of the allFuns page, holding its ServiceItem entries in showList
 * order.
 */
package com.lorrenix.bentley.account.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServiceBlock implements Serializable{

    @Expose
    @SerializedName("title")
    public String mTitle;

    @Expose
    @SerializedName("showList")
    public List<ServiceItem> mServiceItemList;
}
