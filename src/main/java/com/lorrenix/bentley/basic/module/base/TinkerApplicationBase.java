/*
 * Base Application for Tinker patch loading. Each constructor forwards the delegate class name to
 * TinkerApplication with a fixed flags value of 7. The four-argument form also forwards the loader
 * class name, with the load-verify flag set to false.
 */
package com.lorrenix.bentley.basic.module.base;

import android.annotation.SuppressLint;

import com.tencent.tinker.loader.app.TinkerApplication;

@SuppressLint("Registered")
public class TinkerApplicationBase extends TinkerApplication {
    protected TinkerApplicationBase(String applicationLikeName) {
        super(7, applicationLikeName);
    }

    protected TinkerApplicationBase(int tinkerFlags, String applicationLikeName) {
        super(7, applicationLikeName);
    }

    protected TinkerApplicationBase(int tinkerFlags, String applicationLikeName, String loaderClassName, boolean tinkerLoadVerifyFlag) {
        super(7, applicationLikeName, loaderClassName, false);
    }
}
