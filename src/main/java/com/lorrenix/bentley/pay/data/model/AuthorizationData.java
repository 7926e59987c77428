/*
 * Sign-authorization query payload holding only a record id, left at 0 if the JSON omits it.
 */
package com.lorrenix.bentley.pay.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 代扣授权信息
 */
public class AuthorizationData {
    @Expose
    @SerializedName("id")
    public long id;
}
