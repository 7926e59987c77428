/*
 * Keeps a static list of open activities, with the most recent at the end, and offers helpers over
 * it: the top activity, whether at most one live activity remains, finishing them all, and whether
 * the app's process is in the foreground. getStack creates the list lazily and is the entry point
 * the other helpers use, while isAppForeground asks the system ActivityManager about running
 * processes instead.
 */
package com.lorrenix.bentley.basic.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.lorrenix.bentley.basic.AppContext;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 获取栈内的activity
 */
public class ActivityStack {
    // 用来存储打开的Activity集合
    static LinkedList<Activity> activities = new LinkedList<>();

    /**
     * 获取 Activity 堆栈。
     */
    public static LinkedList<Activity> getStack() {
        if (activities == null) {
            activities = new LinkedList<>();
        }
        return activities;
    }

    public static Activity getTopActivity() {
        if (activities != null && !activities.isEmpty()) {
            // The last element is treated as the top; returns null when the list is empty or
            // unset.
            return activities.get(activities.size() - 1);
        }
        return null;
    }

    public static boolean hasSingleActivity() {
        final LinkedList<Activity> activities = getStack();
        int count = 0;
        for (int i = 0; i < activities.size(); i++) {
            final Activity act = activities.get(i);
            //无效的activity过滤
            if (!act.isFinishing()) {
                count++;
            }
        }
        // Finishing activities are not counted, so a stack of two where one is finishing gives
        // true, and an empty stack also gives true.
        return count <= 1;
    }

    /**
     * 退出应用：关闭堆栈中的全部 Activity
     */
    public static void exitApp() {
        // Iterates over a copy so the loop is not affected if finishing an activity changes the
        // stored list.
        for (Activity activity : new LinkedList<>(getStack())) {
            activity.finish();
        }
    }

    /**
     * app 是否在前台
     */
    public static boolean isAppForeground() {
        ActivityManager activityManager = (ActivityManager) AppContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = AppContext.getApplication().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process whose name equals the package name and whose importance is exactly
            // foreground counts.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
