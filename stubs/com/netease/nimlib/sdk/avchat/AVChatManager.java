/* Stand-in for the NetEase NIM AVChat SDK (video calls, com.netease.nimlib.sdk.avchat), which no registry serves: only the members the app calls. */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

import java.util.ArrayList;
import java.util.List;

public class AVChatManager {
    private static final AVChatManager instance = new AVChatManager();

    private final List<Observer<AVChatData>> incomingCallObservers = new ArrayList<>();
    private final List<AVChatStateObserver> stateObservers = new ArrayList<>();
    private final List<Observer<AVChatCommonEvent>> hangUpObservers = new ArrayList<>();
    private long currentChatId;

    public static AVChatManager getInstance() {
        return instance;
    }

    /**
     * Not an SDK member: the vendor's server pushes an agent's call to the logged-in account; a
     * run or test hands it in here.
     */
    public void deliverIncomingCall(AVChatData data) {
        for (Observer<AVChatData> observer : new ArrayList<>(incomingCallObservers)) {
            observer.onEvent(data);
        }
    }

    /**
     * Not an SDK member: the agent hangs up.
     */
    public void deliverHangUp(long chatId) {
        currentChatId = 0;
        for (Observer<AVChatCommonEvent> observer : new ArrayList<>(hangUpObservers)) {
            observer.onEvent(new AVChatCommonEvent(chatId));
        }
    }

    public long getCurrentChatId() {
        return currentChatId;
    }

    /**
     * These calls start no camera or media; they return true, and disableRtc also clears the chat
     * id.
     */
    public boolean enableRtc() {
        return true;
    }

    public boolean disableRtc() {
        currentChatId = 0;
        return true;
    }

    public boolean enableVideo() {
        return true;
    }

    public boolean disableVideo() {
        return true;
    }

    public boolean startVideoPreview() {
        return true;
    }

    public boolean stopVideoPreview() {
        return true;
    }

    public boolean muteLocalVideo(boolean mute) {
        return true;
    }

    public boolean setupLocalVideoRender(AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        return true;
    }

    /**
     * onSuccess runs, then each state observer gets onJoinedChannel (code 200) and
     * onCallEstablished, all before accept2 returns.
     */
    public void accept2(long chatId, AVChatCallback<Void> callback) {
        currentChatId = chatId;
        if (callback != null) {
            callback.onSuccess(null);
        }
        for (AVChatStateObserver observer : new ArrayList<>(stateObservers)) {
            observer.onJoinedChannel(200, null, null, 0);
            observer.onCallEstablished();
        }
    }

    public void hangUp2(long chatId, AVChatCallback<Void> callback) {
        currentChatId = 0;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * Sends nothing and never calls the callback.
     */
    public void sendControlCommand(long chatId, byte command, AVChatCallback<Void> callback) {
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        toggle(incomingCallObservers, observer, register);
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        toggle(stateObservers, observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        toggle(hangUpObservers, observer, register);
    }

    /**
     * The observer is not kept, so no online-ack event ever arrives.
     */
    public void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register) {
    }

    private static <T> void toggle(List<T> list, T item, boolean register) {
        if (register) {
            list.add(item);
        } else {
            list.remove(item);
        }
    }
}
