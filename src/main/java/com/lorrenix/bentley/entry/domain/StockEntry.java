package com.lorrenix.bentley.entry.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The warehouse stock page: its url, and whether the dealer has cars in stock there.
 */
public class StockEntry {

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("hasStock")
    public boolean hasStock;

    public boolean hasStock() {
        return hasStock;
    }
}
