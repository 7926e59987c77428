/*
 * Paged account query filtered by a status code. It extends PagedQuery, so the paging fields are
 * sent along with status.
 */
package com.lorrenix.bentley.request.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.PagedQuery;

/**
 * 按状态分页查询账号
 *
 */
public class AccountStatusQuery extends PagedQuery {
    @SerializedName("status")
    @Expose
    public Integer status;
}
