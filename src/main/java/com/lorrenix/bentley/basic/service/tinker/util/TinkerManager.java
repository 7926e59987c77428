/*
 * Installs Tinker at most once per process by holding an installed flag, with default load and
 * patch reporters, the registry's PatchListener, TinkerResultService and an UpgradePatch. It also
 * holds the ApplicationLike handed to setApplicationLike, which setUpgradeRetryEnable needs. init
 * clears the flag so that the next installTinker installs again.
 */
package com.lorrenix.bentley.basic.service.tinker.util;

import com.lorrenix.bentley.basic.service.tinker.listener.TinkerListenerRegistry;
import com.lorrenix.bentley.basic.service.tinker.service.TinkerResultService;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

/**
 * Installs Tinker once for the application, with the app's result service and patch listeners.
 */
public class TinkerManager {

    /**
     * Set only through setApplicationLike; installTinker takes its own argument and does not store
     * it here.
     */
    private static ApplicationLike applicationLike;

    /**
     * Guards against a second install; it is a plain static, not synchronized.
     */
    private static boolean installed;

    public static void setApplicationLike(ApplicationLike like) {
        applicationLike = like;
    }

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    /**
     * Starts over: the next installTinker installs again.
     */
    public static void init() {
        installed = false;
    }

    public static void setUpgradeRetryEnable(boolean enable) {
        // Reads applicationLike, so setApplicationLike must come first or this throws a
        // NullPointerException.
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enable);
    }

    public static void installTinker(ApplicationLike like) {
        if (installed) {
            return;
        }
        // If install throws, installed stays false and the next call tries again.
        TinkerInstaller.install(like, new DefaultLoadReporter(like.getApplication()),
                new DefaultPatchReporter(like.getApplication()),
                TinkerListenerRegistry.createPatchListener(like.getApplication()),
                TinkerResultService.class, new UpgradePatch());
        // Set only after a successful install; init() turns it back to false.
        installed = true;
    }
}
