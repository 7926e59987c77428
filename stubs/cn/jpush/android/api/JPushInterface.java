package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK's JPushInterface (cn.jiguang.sdk:jpush, not served by the registry).
 * Push needs JPush's servers: here it only keeps whether push was started and the alias it was given.
 */
public class JPushInterface {

    public static boolean started;
    public static String alias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        started = true;
    }

    public static void stopPush(Context context) {
        started = false;
    }

    public static void clearAllNotifications(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }
}
