/*
 * Reports whether this process counts as foreground by finding its own pid among the running
 * processes and checking its importance. A missing application context, service or process list
 * gives false.
 */
package com.lorrenix.bentley.basic.service;

import android.app.ActivityManager;
import android.content.Context;

import com.lorrenix.bentley.basic.AppContext;

/**
 * Whether the app's process is what the user sees now.
 */
public class AppLifecycle {

    public static boolean isForeground() {
        Context context = AppContext.getApplication();
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Some devices return null for the process list, which is treated as background.
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == android.os.Process.myPid()) {
                // Only an exact match with IMPORTANCE_FOREGROUND counts; lower importances such as
                // a merely visible process return false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // Reached when this pid is absent from the list.
        return false;
    }
}
