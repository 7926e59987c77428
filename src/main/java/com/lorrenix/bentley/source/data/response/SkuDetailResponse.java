/*
 * Gson-mapped SKU detail response: the ApiResult envelope it extends plus one SkuDetailInfo parsed
 * from the detail key.
 */
package com.lorrenix.bentley.source.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.source.data.domain.sku.SkuDetailInfo;
import com.lorrenix.bentley.entry.model.ApiResult;

public class SkuDetailResponse extends ApiResult {
    @SerializedName("detail")
    @Expose
    public SkuDetailInfo detail;
}
