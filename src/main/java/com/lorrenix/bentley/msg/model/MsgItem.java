/*
 * Maps one message from JSON through Gson, and its helpers read the read flag and the jump kind.
 */
package com.lorrenix.bentley.msg.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.StringUtils;

public class MsgItem {
    // 站内信唯一id
    @Expose
    @SerializedName("pmContentId")
    public Long pmContentId;
    // 标题
    @Expose
    @SerializedName("title")
    public String title;
    // 图片URL
    @Expose
    @SerializedName("picUrl")
    public String picUrl;
    // 内容
    @Expose
    @SerializedName("content")
    public String content;
    // 已读状态
    @Expose
    @SerializedName("readStatus")
    public int readStatus;
    // 发送时间
    @Expose
    @SerializedName("sendDate")
    public String sendDate;
    // 跳转类型（1-链接，2-跳转类型）
    @Expose
    @SerializedName("jmpType")
    public String jmpType;
    // 跳转指向类型值
    @Expose
    @SerializedName("jmp")
    public String jmp;
    // 跳转数值
    @Expose
    @SerializedName("jmpValue")
    public String jmpValue;

    public boolean isRead() {
        // Only 1 counts as read; 0 and any other value count as unread.
        return readStatus == 1;
    }

    /**
     * Changes only the local copy; MsgActivity sends ReadMsgRequest to the server separately.
     */
    public void markAsRead() {
        readStatus = 1;
    }

    public boolean isWebJump() {
        // "1" gives true. "2", null or a non-numeric value fall back to 2 and give false, so the
        // route code is used.
        return StringUtils.toIntOrDefault(jmpType, 2) == 1;
    }
}
