/*
 * Invite response holding a main title, a subtitle and a registration link, on top of the
 * ApiResult fields.
 */
package com.lorrenix.bentley.response.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.ApiResult;

public class InviteInfo extends ApiResult {
    /**
     * 主标题
     */
    @Expose
    @SerializedName("mainTitle")
    public String mainTitle = "";
    /**
     * 副标题
     */
    @Expose
    @SerializedName("subTitle")
    public String subTitle = "";
    /**
     * 邀请注册链接
     */
    @Expose
    @SerializedName("inviteRegisterUrl")
    public String inviteRegisterUrl;
}
