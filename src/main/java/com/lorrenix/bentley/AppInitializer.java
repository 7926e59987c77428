/*
 * Runs startup work for whichever process the application is starting in. It reads the current
 * process name and derives a suffix relative to the main process, then picks which SDKs and
 * services to start. Third-party SDKs start only in the main process. The location service starts
 * in the main process or the ':remote' process. Both paths require the stored 'pre_agree' flag to
 * be true.
 */
package com.lorrenix.bentley;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.LocationService;
import com.lorrenix.bentley.basic.service.ProcessInfo;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.basic.service.db.UploadImageStore;
import com.lorrenix.bentley.basic.service.network.ApiUrls;
import com.lorrenix.bentley.basicbiz.browser.TbsInitializer;
import com.lorrenix.bentley.util.Logger;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 项目初始化操作（重要）比如某些依赖的初始化操作
 */
public class AppInitializer {

    public static boolean initialized = false;

    /**
     * Expects AppContext to hold the Application already, since the first line reads from it;
     * BentleyApp sets it just before calling here.
     */
    public static void initApp(){
        String mainProcessName = AppContext.getApplication().getApplicationInfo().processName;
        String processName = ProcessInfo.readProcessCmdline(android.os.Process.myPid());
        Logger.error("Application", "mainProcessName = " + mainProcessName + "; processName = " + processName);
        // 去掉主进程名，得到子进程后缀；主进程为空串
        processName = processName != null && mainProcessName != null && processName.contains(mainProcessName) ? processName.replaceAll(mainProcessName, "") : "";
        ApiUrls.resetEnvOverride();//重置环境 切换环境在此切
        // The returned instance is discarded; the call runs for whatever creation work getInstance
        // does, in every process.
        UploadImageStore.getInstance();
        // Example: main name "com.x" and current "com.x:remote" give ":remote"; current "com.x" or
        // an unreadable (null) name give "", which counts as the main process.
        if (TextUtils.isEmpty(processName)) {
            initThirdPartySdks();
        }
        initForProcess(processName);
    }

    public static void initThirdPartySdks() {
        //是否已点击同意
        if (Boolean.valueOf(LocalStorage.getBoolean("pre_agree", false))) {
            TbsInitializer.initX5();
            // Push is on when the key is absent; only an explicitly stored false skips push setup.
            boolean open = LocalStorage.getBoolean("IS_NOTIFY_OPEN", true);
            if (open){
                JPushInterface.setDebugMode(true);
                JPushInterface.init(AppContext.getApplication());
            }
            AnalyticsHelper.init(AppContext.getApplication(), AppContext.getApplication().getApplicationContext());
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(AppContext.getApplication().getApplicationContext());
            strategy.setAppVersion("8.5.19");
            strategy.setAppPackageName(AppContext.getApplication().getApplicationContext().getPackageName());
            CrashReport.setIsDevelopmentDevice(AppContext.getApplication().getApplicationContext(), false);
            CrashReport.initCrashReport(AppContext.getApplication().getApplicationContext(), "", false, strategy);
        }

    }

    public static void initForProcess(String processName) {
        // Same consent flag; the empty suffix (main process) or exactly ":remote" qualify, and any
        // other child process skips the location service.
        if (Boolean.valueOf(LocalStorage.getBoolean("pre_agree", false)) && (TextUtils.isEmpty(processName) || TextUtils.equals(processName, ":remote"))) {
            LocationService.init();
        }
    }
}
