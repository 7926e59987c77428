/*
 * Holds one process-wide phone call state, starting at IDLE and readable through getState, plus a
 * list of Integer observers that observeState adds or removes.
 */
package com.lorrenix.bentley.avchat.receiver;

import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通话状态：空闲时才接听视频来电，状态变化通知观察者
 */
public class CallStateManager {
    public enum CallState {
        IDLE, RINGING, OFFHOOK
    }

    private static final CallStateManager instance = new CallStateManager();
    private final List<Observer<Integer>> observers = new ArrayList<>();
    private CallState state = CallState.IDLE;

    public static CallStateManager getInstance() {
        return instance;
    }

    public CallState getState() {
        return state;
    }

    /**
     * register true appends, so an observer added twice is listed twice; false removes only its
     * first occurrence, and removing an unknown observer does nothing.
     */
    public void observeState(Observer<Integer> observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }
}
