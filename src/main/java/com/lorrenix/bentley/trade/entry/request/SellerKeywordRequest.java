/*
 * Request body carrying a boxed seller id and a keyword string, sent under sellerId and keyWord,
 * the latter with a capital W.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class SellerKeywordRequest extends DeviceParams {
    @Expose
    @SerializedName(value = "sellerId")
    public Long sellerId; // 卖家ID
    @Expose
    @SerializedName(value = "keyWord")
    public String keyWord; // 关键字
}
