/*
 * Response extending ApiResult that adds a single token string, read from the token key.
 */
package com.lorrenix.bentley.response.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.ApiResult;

/**
 * 用户token
 *
 */

public class TokenResponse extends ApiResult {
    @SerializedName("token")
    @Expose
    public String token;
}
