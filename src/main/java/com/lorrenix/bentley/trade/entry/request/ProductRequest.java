/*
 * Carries one long productId; being primitive, it is sent as 0 if the caller never assigns it.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class ProductRequest extends DeviceParams {
    @Expose
    @SerializedName(value = "productId")
    public long productId; // 商品ID
}
