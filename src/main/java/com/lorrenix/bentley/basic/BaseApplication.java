/*
 * Application class that hands startup to the Tinker loader, naming BaseApplicationLike as the
 * delegate to build, and keeps a static reference to the running Application that the delegate
 * fills in.
 */
package com.lorrenix.bentley.basic;

import android.annotation.SuppressLint;
import android.app.Application;

import com.lorrenix.bentley.basic.module.base.TinkerApplicationBase;

@SuppressLint("Registered")
public class BaseApplication extends TinkerApplicationBase {

    public static boolean sNeedKillApp;

    private static Application application;

    public BaseApplication() {
        super(BaseApplicationLike.class.getName());
    }

    public static Application getApp() {
        return application;
    }

    public static void setApplication(Application application) {
        BaseApplication.application = application;
    }
}
