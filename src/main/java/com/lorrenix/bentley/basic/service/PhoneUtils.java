/*
 * Opens the system dialer with a number filled in, showing a toast when no app can handle it.
 */
package com.lorrenix.bentley.basic.service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 电话工具类
 */
public class PhoneUtils {

    //拨打电话
    public static void dial(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // NEW_TASK lets the intent start from a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //先确认系统中有能处理拨号的应用
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Also covers the handler disappearing between the check and the start.
                ToastUtils.show("系统不支持拨号跳转");
            }
        } else {
            ToastUtils.show("系统不支持拨号跳转");
        }
    }
}
