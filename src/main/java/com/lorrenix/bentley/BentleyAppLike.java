/*
 * Sets up third-party SDKs for each app process, extending the shared business base class. The
 * main process installs Tinker hot-patching and starts JPush in debug mode. It also starts Fabric
 * Crashlytics and Baidu statistics with automatic tracing, and turns Unicorn notifications off.
 * Other processes initialize NIM, audio/video chat and the AppContext application reference only
 * when their name is empty or ":core". The constructor just forwards the Tinker launch parameters
 * to the base class.
 */
package com.lorrenix.bentley;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.lorrenix.bentley.avchat.AvChatInitializer;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.tinker.util.TinkerManager;
import com.lorrenix.bentley.basicbiz.BaseBizApplicationLike;
import com.lorrenix.bentley.util.Logger;
import com.netease.nimlib.sdk.NIMClient;
import com.qiyukf.unicorn.api.Unicorn;

import io.fabric.sdk.android.Fabric;

public class BentleyAppLike extends BaseBizApplicationLike {
    public BentleyAppLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }


    @Override
    protected void initInMainProcess() {
        super.initInMainProcess();
        // Runs after the base main-process setup in super.initInMainProcess().
        TinkerManager.installTinker(this);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(getApplication());

        Logger.error("Application", "init fabric");
        Fabric.with(getApplication(), new com.crashlytics.android.Crashlytics());
        StatService.start(getApplication());
        StatService.autoTrace(getApplication());
        Unicorn.toggleNotification(false);

    }

    // 初始化主进程以外的一些组件
    @Override
    protected void initInOtherProcess(String processName) {
        super.initInOtherProcess(processName);
        // TextUtils.isEmpty treats null as empty, so a missing process name also takes this
        // branch. Any process other than ":core" skips NIM and chat setup.
        if (TextUtils.isEmpty(processName) || TextUtils.equals(processName, ":core")) {
            NIMClient.init(getApplication(), null, null);
            AvChatInitializer.init(getApplication());
            AppContext.setApplication(getApplication());
        }
    }

}
