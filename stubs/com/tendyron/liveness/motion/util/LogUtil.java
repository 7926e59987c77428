package com.tendyron.liveness.motion.util;

import android.util.Log;

/**
 * Stand-in for the liveness SDK's com.tendyron.liveness.motion.util.LogUtil (not served by any
 * registry): writes to the Android log.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
