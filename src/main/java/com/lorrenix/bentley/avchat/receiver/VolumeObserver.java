/*
 * Reports the phone's voice-call stream volume to a listener whenever a system setting changes.
 * startObserving registers one content observer on the Settings.System URI, including descendant
 * URIs. On each change notification the current volume is read from AudioManager and passed to the
 * listener, if one is set. Because a change to any system setting triggers this, the listener can
 * receive the same volume several times. stopObserving unregisters the observer and drops the
 * listener.
 */
package com.lorrenix.bentley.avchat.receiver;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * 获取手机的通话音量
 * 使用：
 *
 * VolumeObserver observer = new VolumeObserver(context);
 * observer.startObserving();
 * observer.setListener(new VolumeObserver.VolumeListener() {
 *      @Override
 *      public void onVolumeChanged(int volumeValue) {
 *          Log.i("info", "current volume: " + volumeValue);
 *      }
 * });
 *************************************
 * observer.stopObserving();
 */

public class VolumeObserver {

    private Context context;
    private ContentObserver observer;
    private VolumeListener listener;
    private AudioManager audioManager;
    private boolean observing = false;

    public VolumeObserver(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        // Giving the observer a handler on the main looper makes onChange, and so the listener
        // call, run on the main thread.
        this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);

                VolumeListener l = getListener();
                if (l != null) {
                    int v = getVolume();
                    // A negative value means no AudioManager was obtained, so the listener is not
                    // called.
                    if (v >= 0) l.onVolumeChanged(v);
                }
            }
        };
    }

    public int getVolume() {
        int value = -1;

        if (audioManager != null) {
            value = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        }

        return value;
    }

    public VolumeListener getListener() {
        return this.listener;
    }

    public void setListener(VolumeListener l) {
        listener = l;
    }

    public void startObserving() {
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI,
                true,
                observer);
        observing = true;
    }

    public void stopObserving() {
        // Skips unregistering when startObserving has not been called, or when stopObserving has
        // already run.
        if (!observing) return;

        context.getContentResolver().unregisterContentObserver(observer);
        listener = null;
        observing = false;
    }

    public interface VolumeListener {
        void onVolumeChanged(int volume);
    }
}
