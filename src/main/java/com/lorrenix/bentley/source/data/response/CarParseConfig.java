/*
 * Gson-mapped settings for image parsing, pairing the parse URL with the inWhiteList switch, each
 * read from the JSON key of the same name.
 */
package com.lorrenix.bentley.source.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CarParseConfig {
    @SerializedName("inWhiteList")
    @Expose
    /**
     * 解析图片的网络地址开关：true-指向测试服务器 false-指向生产服务器
     */
    public boolean inWhiteList;

    @SerializedName("carParseUrl")
    @Expose
    /**
     * 解析图片的网络地址
     */
    public String carParseUrl;
}
