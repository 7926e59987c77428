/*
 * Wraps the "sellers" JSON array as UserInfo entries; the list is null when the key is absent.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SellerList {

    @Expose
    @SerializedName("sellers")
    public List<UserInfo> sellers;

}
