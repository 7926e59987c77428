package com.baidu.location;

/** Stand-in for the Baidu Location SDK's listener (the SDK is not served by a registry). */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
