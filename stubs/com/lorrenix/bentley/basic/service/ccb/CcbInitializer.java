package com.lorrenix.bentley.basic.service.ccb;

import android.content.Context;

/**
 * Stand-in for the app's start-up of the CCB bank SDK, which can't be had here: the mine tab's bank
 * tile calls it, and without the SDK there is nothing to start.
 */
public class CcbInitializer {

    public static void init(Context context) {
    }
}
