/*
 * Paged query filtered by merchant id and user id, both boxed Longs that stay null until set.
 */
package com.lorrenix.bentley.source.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.PagedQuery;

public class MerchantUserRequest extends PagedQuery {

	@Expose @SerializedName("merchantId") public Long merchantId;

	@Expose @SerializedName("userId") public Long userId;

}
