/*
 * Gives the three shown callbacks empty bodies, so a listener can override only the ones it reacts
 * to; by default, joining, connecting and network-quality reports are ignored.
 */
package com.lorrenix.bentley.avchat.callback;

import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;

/**
 * 通话状态监听的空实现，按需覆盖
 */
public class SimpleAVChatStateObserver implements AVChatStateObserver {
    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
    }

    @Override
    public void onCallEstablished() {
    }

    @Override
    public void onNetworkQuality(String account, int quality, AVChatNetworkStats stats) {
    }
}
