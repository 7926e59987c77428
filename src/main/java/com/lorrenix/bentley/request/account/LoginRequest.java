/*
 * Login request body. Each instance gets a fresh random UUID key and a token equal to the MD5 of
 * that key followed by a fixed suffix, both computed at construction.
 */
package com.lorrenix.bentley.request.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.util.Md5Util;

import java.util.UUID;

/**
 * 账号相关的请求
 *
 */
public class LoginRequest extends DeviceParams {
    @SerializedName("mobile")
    @Expose
    public String mobile;

    @SerializedName("type")
    @Expose
    public String type;

    /**
     * Must stay declared above token, because token's initializer reads key and field initializers
     * run in declaration order.
     */
    @SerializedName("key")
    @Expose
    public String key = String.valueOf(UUID.randomUUID());

    // 由 key 加盐生成的 token
    @SerializedName("token")
    @Expose
    public String token = Md5Util.md5(key + "TOKEN_SALT_PLACEHOLDER");
}
