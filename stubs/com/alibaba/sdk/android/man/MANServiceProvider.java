package com.alibaba.sdk.android.man;

/** Stand-in for Alibaba Mobile Analytics (MAN), not served by a registry: it sends nothing. */
public class MANServiceProvider {
    private static final MANService SERVICE = new MANService();

    public static MANService getService() {
        return SERVICE;
    }
}
