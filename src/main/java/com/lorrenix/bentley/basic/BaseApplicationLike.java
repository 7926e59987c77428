/*
 * Startup delegate for the Tinker-loaded application. When the base context is attached it
 * installs multidex, wires up Tinker's context holders, manager, logger and patch listener,
 * installs Tinker, and then publishes the Application through BaseApplication.setApplication.
 * Later hooks split the work by process: the main-process hook sets AppContext, runs
 * AppInitializer and creates the UploadImageStore instance, while the other-process hook may start
 * the location service, which onTerminate stops again.
 */
package com.lorrenix.bentley.basic;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import androidx.multidex.MultiDex;
import android.text.TextUtils;

import com.lorrenix.bentley.basic.module.base.ApplicationLikeBase;
import com.lorrenix.bentley.AppInitializer;
import com.lorrenix.bentley.basic.service.LocationService;
import com.lorrenix.bentley.basic.service.db.UploadImageStore;
import com.lorrenix.bentley.basic.service.tinker.TinkerContext;
import com.lorrenix.bentley.basic.service.tinker.listener.TinkerListenerRegistry;
import com.lorrenix.bentley.basic.service.tinker.listener.TinkerPatchListener;
import com.lorrenix.bentley.basic.service.tinker.log.TinkerLogImpl;
import com.lorrenix.bentley.basic.service.tinker.util.TinkerCompat;
import com.lorrenix.bentley.basic.service.tinker.util.TinkerManager;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

public class BaseApplicationLike extends ApplicationLikeBase {

    public BaseApplicationLike(Application application,
                               int tinkerFlags,
                               boolean tinkerLoadVerifyFlag,
                               long applicationStartElapsedTime,
                               long applicationStartMillisTime,
                               Intent tinkerResultIntent) {
        super(application,
                tinkerFlags,
                tinkerLoadVerifyFlag,
                applicationStartElapsedTime,
                applicationStartMillisTime,
                tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);

        // Runs right after the super call and before any Tinker setup, so classes kept in
        // secondary dex files can be loaded by the steps below.
        MultiDex.install(base);

        TinkerCompat.init(base);
        // Both static holders are given the same Application object.
        TinkerContext.application = getApplication();
        TinkerContext.context = getApplication();

        // The manager receives this delegate before init, and installTinker below is passed the
        // same object.
        TinkerManager.setApplicationLike(this);

        TinkerManager.init();
        TinkerManager.setUpgradeRetryEnable(true);

        // The logger and listener are registered before installTinker, so they are in place when
        // it runs.
        TinkerInstaller.setLogIml(new TinkerLogImpl());
        TinkerListenerRegistry.register(new TinkerPatchListener());

        TinkerManager.installTinker(this);

        Tinker.with(getApplication());

        // Until this line runs, BaseApplication.getApp returns null.
        BaseApplication.setApplication(getApplication());
    }

    @Override
    protected void initInMainProcess() {
        super.initInMainProcess();

        AppContext.setApplication(getApplication());
        AppInitializer.initApp();
        UploadImageStore.getInstance();
    }

    @Override
    protected void initInOtherProcess(String processName) {
        super.initInOtherProcess(processName);
        // A null or empty name, or exactly ":remote", starts the location service; any other
        // process name skips it.
        if (TextUtils.isEmpty(processName) || TextUtils.equals(processName, ":remote")) {
            LocationService.init();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LocationService.getInstance().stop();
    }
}
