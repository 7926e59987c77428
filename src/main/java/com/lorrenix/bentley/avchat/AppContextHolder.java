/*
 * Keeps one process-wide Context in a static field; it stays null until setAppContext runs, which
 * AvSignChatListActivity does after NIM initialization.
 */
package com.lorrenix.bentley.avchat;

import android.content.Context;

public class AppContextHolder {

    private static final String TAG = AppContextHolder.class.getSimpleName();
    private static Context appContext;

    public static void setAppContext(Context appContext) {
        AppContextHolder.appContext = appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
