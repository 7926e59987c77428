/*
 * Gson model of a warehouse, listed by CarListData and shown by WarehouseAdapter; being
 * Serializable, it can be passed whole in an Intent or Bundle.
 */
package com.lorrenix.bentley.finance.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 仓库
 */
public class SelectedWarehouse implements Serializable {
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("description")
    public String description;
}
