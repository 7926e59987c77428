/*
 * Opens the developer tool screen from the Activity it was built with when a shake is reported;
 * the target is named by string, and starting it throws if no such activity is declared.
 */
package com.lorrenix.bentley.basic.module.base;

import android.app.Activity;
import android.content.Intent;

/**
 * 摇一摇打开开发者工具（该功能当前关闭）
 */
public class OnShakeListener {
    private final Activity activity;

    public OnShakeListener(Activity activity) {
        this.activity = activity;
    }

    public void onShake() {
        activity.startActivity(new Intent().setClassName(activity, "com.lorrenix.bentley.develop.DeveloperToolActivity"));
    }
}
