package com.tendyron.liveness.motion;

import android.content.Context;

/**
 * Stand-in for the liveness SDK's com.tendyron.liveness.motion.ActivityUtils (not served by any
 * registry): the result codes and messages that FaceImpl reports.
 */
public class ActivityUtils {

    public static String getOtherCode(int code) {
        return String.valueOf(code);
    }

    public static String getNetCode(int code) {
        return String.valueOf(code);
    }

    public static String getLivenessErrorMessage(int code, Context context) {
        return "liveness error " + code;
    }
}
