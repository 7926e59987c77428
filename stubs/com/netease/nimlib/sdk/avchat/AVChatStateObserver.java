/* Stand-in for the NetEase NIM AVChat SDK (video calls, com.netease.nimlib.sdk.avchat), which no registry serves: only the members the app calls. */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;

public interface AVChatStateObserver {
    void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

    void onCallEstablished();

    void onNetworkQuality(String account, int quality, AVChatNetworkStats stats);
}
