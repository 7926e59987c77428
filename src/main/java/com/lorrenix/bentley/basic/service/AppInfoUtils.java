/*
 * Reads app identity values from the package manager and caches them in static fields: a tag built
 * from the channel and version code, the channel from manifest meta-data, and the version name.
 */
package com.lorrenix.bentley.basic.service;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lorrenix.bentley.basic.AppContext;

/**
 * 获取app信息工具类
 */
public class AppInfoUtils {
    private static String appTag;
    private static String versionName = "";

    public static String getAppTag() {
        // The tag is cached only after it is built; if the lookup throws it stays unset and the
        // next call tries again. For example, channel MHC and version code 12 give android_MHC_12.
        if (TextUtils.isEmpty(appTag)) {
            try {
                Integer versionCode = AppContext.getApplication().getPackageManager().getPackageInfo(AppContext.getApplication().getPackageName(), 0).versionCode;
                appTag = String.format("android_%s_%s", getChannel(), versionCode);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appTag;
    }

    public static String getChannel() {
        ApplicationInfo info = null;
        try {
            info = AppContext.getApplication().getPackageManager().getApplicationInfo(AppContext.getApplication().getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String channel;

        // The fallback MHC is used both when the application info can't be read and when the
        // meta-data value is empty.
        if (info == null) {
            channel = "MHC";
        } else {
            channel = info.metaData.getString("ALIYUN_MAN_CHANNEL");
            if (TextUtils.isEmpty(channel)){
                channel = "MHC";
            }
        }
        return channel;
    }

    public static String getVersionName() {
        // The field starts as an empty string, so the lookup repeats on each call until a
        // non-empty name has been stored.
        if (TextUtils.isEmpty(versionName)) {
            try {
                versionName = AppContext.getApplication().getPackageManager().getPackageInfo(AppContext.getApplication().getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }
}
