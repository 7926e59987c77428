package com.alibaba.sdk.android.man;

/** Stand-in for Alibaba Mobile Analytics (MAN), not served by a registry: it sends nothing. */
public class MANService {
    private final MANPageHitHelper pageHitHelper = new MANPageHitHelper();

    public MANPageHitHelper getMANPageHitHelper() {
        return pageHitHelper;
    }
}
