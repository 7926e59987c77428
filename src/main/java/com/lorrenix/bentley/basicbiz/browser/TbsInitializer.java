/*
 * Starts the X5 web engine for the application. It first asks TbsDownloader whether a core
 * download is needed. It then registers a listener that logs download progress, download finish
 * and install finish. Last, it starts environment initialization with a callback that logs when
 * core and view initialization finish. Every message goes through the error log level, and nothing
 * here acts on the result codes or flags it receives.
 */
package com.lorrenix.bentley.basicbiz.browser;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.util.Logger;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;

public class TbsInitializer {

    private static final String TAG = TbsInitializer.class.getSimpleName();

    public static void initX5() {
        Logger.error("Application", "init TBS");
        TbsDownloader.needDownload(AppContext.getApplication(),false);
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Logger.error(TAG, " onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() {
                Logger.error(TAG, " onCoreInitFinished");
            }
        };

        // The listener is registered before initX5Environment so that events raised during
        // initialization are logged.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int resultCode) {
                Logger.error(TAG, "onDownloadFinish");
            }

            @Override
            public void onInstallFinish(int resultCode) {
                Logger.error(TAG, "onInstallFinish");
            }

            @Override
            public void onDownloadProgress(int progress) {
                Logger.error(TAG, "onDownloadProgress:" + progress);
            }
        });
        // The application context is used, so the engine is not tied to any single activity.
        QbSdk.initX5Environment(AppContext.getApplication().getApplicationContext(), callback);

    }

}
