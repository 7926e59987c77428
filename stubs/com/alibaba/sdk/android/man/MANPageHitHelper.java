package com.alibaba.sdk.android.man;

import android.app.Activity;

import java.util.Map;

/** Stand-in for Alibaba Mobile Analytics (MAN) page hits, not served by a registry: it sends nothing. */
public class MANPageHitHelper {
    public void pageAppear(Activity activity) {
    }

    public void pageDisAppear(Activity activity) {
    }

    public void updatePageProperties(Map<String, String> properties) {
    }
}
