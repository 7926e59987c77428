/*
 * Describes one user who viewed a seek, with name, company, action time, portrait link and ids.
 * userId is a boxed Long that stays null when absent, while partnerId is a primitive that defaults
 * to 0.
 */
package com.lorrenix.bentley.seek.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SeekViewer implements Serializable {

    //用户ID
    @SerializedName("userId")
    @Expose
    public Long userId;

    //用户名字
    @SerializedName("userName")
    @Expose
    public String userName;

    //该用户所在企业
    @SerializedName("corpName")
    @Expose
    public String corpName;

    //操作时间
    @SerializedName("actionTime")
    @Expose
    public String actionTime;

    //个人头像url
    @SerializedName("portraitImg")
    @Expose
    public String portraitImg;

    //合作伙伴ID
    @SerializedName("partnerId")
    @Expose
    public long partnerId;
}
