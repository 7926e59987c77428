/*
 * Keeps one shared Ringtone, so a ring started in one place can be stopped from another. play
 * always stops the previous tone, then fetches the device's default ringtone through the app
 * context from AppContextHolder.
 */
package com.lorrenix.bentley.avchat.controller;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

import com.lorrenix.bentley.avchat.AppContextHolder;

/**
 * 呼叫铃声
 */
public class RingtonePlayer {
    public enum RingType {
        RING
    }

    private static final RingtonePlayer instance = new RingtonePlayer();
    private Ringtone ringtone;

    public static RingtonePlayer getInstance() {
        return instance;
    }

    public void play(RingType type) {
        // Stopping first means this player holds and sounds at most one ringtone at a time.
        stop();
        Context context = AppContextHolder.getAppContext();
        // With no stored context or no default ringtone, play does nothing and reports nothing.
        if (context != null) {
            ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }

    public void stop() {
        if (ringtone != null) {
            ringtone.stop();
            // Clearing the reference makes repeated stop calls harmless.
            ringtone = null;
        }
    }
}
