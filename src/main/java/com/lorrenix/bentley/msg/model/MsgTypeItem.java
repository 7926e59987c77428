/*
 * Maps one message box category through Gson. bizType and bizTypeName go to MsgActivity on click,
 * and hasNew with newCount drive the badge.
 */
package com.lorrenix.bentley.msg.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MsgTypeItem {
    // 消息大类类型
    @Expose
    @SerializedName("bizType")
    public Integer bizType;
    // 消息大类名称
    @Expose
    @SerializedName("bizTypeName")
    public String bizTypeName;
    // 消息大类图标
    @Expose
    @SerializedName("icon")
    public String icon;
    // 本条消息子类简要消息标题
    @Expose
    @SerializedName("title")
    public String title;
    // 本条消息子类简要消息内容
    @Expose
    @SerializedName("content")
    public String content;
    // 消息子类最新一条消息发送时间
    @Expose
    @SerializedName("latestDate")
    public String latestDate;
    // 是否有新消息,用于展示红点
    @Expose
    @SerializedName("hasNew")
    public boolean hasNew;
    // 未读消息条数,用于展示红点上显示的数字
    @Expose
    @SerializedName("newCount")
    public int newCount;
}
