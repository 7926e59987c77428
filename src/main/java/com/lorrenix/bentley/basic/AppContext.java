/*
 * Holds the running Application in a static field so code without a Context can reach it;
 * getApplication returns null until setApplication has been called.
 */
package com.lorrenix.bentley.basic;

import android.annotation.SuppressLint;
import android.app.Application;

/**
 * @desc : Application上下文
 */
@SuppressLint("Registered")
public class AppContext extends Application {

    public static boolean initialized = false;

    private static Application application = null;

    /**
     * 获取Application上下文
     */
    public static Application getApplication() {

        return application;
    }

    /**
     * 设置Application上下文
     */
    public static void setApplication(Application application) {

        AppContext.application = application;
    }
}
