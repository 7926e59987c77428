/*
 * Both hooks are empty here, so a subclass overrides only the ones it needs, and the process name
 * is looked up by matching the current pid.
 */
package com.lorrenix.bentley.basic.module.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.tencent.tinker.entry.DefaultApplicationLike;

/**
 * Tinker 的 ApplicationLike 基类：创建时按当前进程分流，主进程做主进程的初始化，
 * 其他进程把进程名后缀（如 ":remote"）交给 initInOtherProcess。
 */
public class ApplicationLikeBase extends DefaultApplicationLike {

    public ApplicationLikeBase(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                               long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        // Tinker's base onCreate runs before either hook, so subclass initialisation always runs
        // after it.
        super.onCreate();
        String packageName = getApplication().getPackageName();
        String processName = currentProcessName(getApplication());
        // A process name that cannot be found is treated as the main process, so main-process
        // initialisation still runs.
        if (processName == null || processName.equals(packageName)) {
            initInMainProcess();
        } else {
            // Example: package com.a.b running as process com.a.b:push passes ":push"; a name that
            // does not start with the package is passed whole.
            initInOtherProcess(processName.startsWith(packageName) ? processName.substring(packageName.length()) : processName);
        }
    }

    protected void initInMainProcess() {
    }

    protected void initInOtherProcess(String processName) {
    }

    /**
     * Scans the running app processes for the entry whose pid equals this one; returns null when
     * the ActivityManager or its list is unavailable or when no entry matches.
     */
    private static String currentProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
