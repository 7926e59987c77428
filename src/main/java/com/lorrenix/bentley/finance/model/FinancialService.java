/*
 * Gson model of one featured finance service: display name and icon, two integer codes that read 0
 * when absent, and a URL plus a route parameter string kept as raw text.
 */
package com.lorrenix.bentley.finance.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 精选金融服务
 */
public class FinancialService {
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("icon")
    public String icon;
    @Expose
    @SerializedName("type")
    public int type;
    @Expose
    @SerializedName("productType")
    public int productType;
    @Expose
    @SerializedName("url")
    public String url;
    @Expose
    @SerializedName("routeParams")
    public String routeParams;
}
