/*
 * Body for authorizeAdmin. It carries the authorization image only as a URL string, not as image
 * bytes.
 */
package com.lorrenix.bentley.pay.data.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 授权管理员：姓名、手机号与授权书图片
 */
public class AuthorizeAdminRequest extends DeviceParams {
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("phone")
    public String phone;
    @Expose
    @SerializedName("imageUrl")
    public String imageUrl;
}
