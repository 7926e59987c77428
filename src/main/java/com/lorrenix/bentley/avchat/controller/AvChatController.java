/*
 * Drives one audio/video call through the AVChatManager singleton. accept turns on RTC, and for
 * video calls also video with local preview, then answers the chat held in currentData. hangUp and
 * onHangUp stop the ringtone and turn RTC off. currentData is set at construction or replaced by
 * onIncomingCall, and every call-bound step uses its chat id.
 */
package com.lorrenix.bentley.avchat.controller;

import android.content.Context;

import com.lorrenix.bentley.avchat.callback.ResultCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

/**
 * 音视频通话控制：接听、挂断、前后台切换
 */
public class AvChatController {
    private final Context context;
    private AVChatData currentData;
    /**
     * Call start moment kept for callers; it stays 0 until setStartTime runs, and nothing in this
     * class reads it.
     */
    private long startTime = 0;

    public AvChatController(Context context, AVChatData data) {
        this.context = context;
        this.currentData = data;
    }

    public void onIncomingCall(AVChatData data) {
        currentData = data;
    }

    public AVChatData getCurrentData() {
        return currentData;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 接听来电，视频通话先打开本地预览
     */
    public void accept(AVChatType type, ResultCallback<Void> callback) {
        // The ringtone is stopped before anything else, so it stops even if answering fails.
        RingtonePlayer.getInstance().stop();
        // RTC is enabled before video setup and before accept2; on failure the callbacks undo this
        // through hangUp, which disables RTC again.
        AVChatManager.getInstance().enableRtc();
        if (type == AVChatType.VIDEO) {
            AVChatManager.getInstance().enableVideo();
            AVChatManager.getInstance().startVideoPreview();
        }
        AVChatManager.getInstance().accept2(currentData.getChatId(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                callback.onSuccess(v);
            }

            @Override
            public void onFailed(int code) {
                // Hangs up and turns RTC off first, then reports the SDK code with a fixed
                // message; an exception is reported as code -1 with its own message.
                hangUp(code);
                callback.onError(code, "接听失败");
            }

            @Override
            public void onException(Throwable exception) {
                hangUp(-1);
                callback.onError(-1, exception.getMessage());
            }
        });
    }

    /**
     * 主动挂断
     */
    public void hangUp(int type) {
        RingtonePlayer.getInstance().stop();
        // hangUp2 is sent only when a call is known; RTC is disabled either way, and no result is
        // awaited because the callback is null.
        if (currentData != null) {
            AVChatManager.getInstance().hangUp2(currentData.getChatId(), null);
        }
        AVChatManager.getInstance().disableRtc();
    }

    /**
     * 对方挂断
     */
    public void onHangUp(int type) {
        // Unlike hangUp, this sends nothing to the peer; it only silences the ringtone and turns
        // RTC off.
        RingtonePlayer.getInstance().stop();
        AVChatManager.getInstance().disableRtc();
    }

    /**
     * Stops sending local video while paused, and onActivityResume restarts it; both do nothing
     * when there is no current call.
     */
    public void onActivityPause() {
        if (currentData != null) {
            AVChatManager.getInstance().muteLocalVideo(true);
        }
    }

    public void onActivityResume() {
        if (currentData != null) {
            AVChatManager.getInstance().muteLocalVideo(false);
        }
    }
}
