/* Stand-in for the NetEase NIM AVChat SDK (video calls, com.netease.nimlib.sdk.avchat), which no registry serves: only the members the app calls. */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatOnlineAckEvent {
    private long chatId;
    private byte clientType;
    private AVChatEventType event;

    public long getChatId() {
        return chatId;
    }

    public byte getClientType() {
        return clientType;
    }

    public AVChatEventType getEvent() {
        return event;
    }
}
