/*
 * Carries the order number from a reply, left as empty text when the key is absent.
 */
package com.lorrenix.bentley.seek.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderNoResponse {
    @Expose
    @SerializedName("orderNo")
    public String orderNo = "";
}
