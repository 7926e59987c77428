package com.baidu.location;

import android.content.Context;

/**
 * Stand-in for the Baidu Location SDK's client (not served by a registry). It starts and stops,
 * but it answers nothing: no fix ever reaches a listener, so callers fall to their timeout.
 */
public class LocationClient {
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public int requestLocation() {
        return 0;
    }
}
