/*
 * Shows two notification toggles backed by LocalStorage booleans: IS_NOTIFY_OPEN defaults to on
 * and IS_NOTIFY_FACE defaults to off. Each click flips the stored value rather than reading the
 * checkbox, sets the box to match, and saves the new value. Only the first toggle also starts or
 * stops JPush.
 */
package com.lorrenix.bentley.activity.user;

import android.os.Bundle;
import android.widget.CheckBox;

import cn.jpush.android.api.JPushInterface;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.LocalStorage;

/**
 * 设置里面 通知设置页面
 */
public class SettingNotificationActivity extends AbsActivity {

    private CheckBox textNotifyCb, pushNotifyCb;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_notificatioin;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("通知设置");

        textNotifyCb = (CheckBox) findViewById(R.id.text_notify_cb);
        pushNotifyCb = (CheckBox) findViewById(R.id.push_notify_cb);

        textNotifyCb.setChecked(LocalStorage.getBoolean("IS_NOTIFY_OPEN", true));
        pushNotifyCb.setChecked(LocalStorage.getBoolean("IS_NOTIFY_FACE", false));

        textNotifyCb.setOnClickListener(v -> {
            // The new state comes from negating storage, which keeps the box and the saved flag in
            // step; the default true must match the one used when loading.
            boolean check = !LocalStorage.getBoolean("IS_NOTIFY_OPEN", true);
            textNotifyCb.setChecked(check);
            if (check) {
                // Switching on re-initialises JPush with debug logging; switching off clears shown
                // notifications and stops push.
                JPushInterface.setDebugMode(true);     // 设置开启日志
                JPushInterface.init(AppContext.getApplication());
            } else {
                JPushInterface.clearAllNotifications(this);
                JPushInterface.stopPush(this);
            }
            LocalStorage.putBoolean("IS_NOTIFY_OPEN", check);

        });
        pushNotifyCb.setOnClickListener(v -> {
            boolean check = !LocalStorage.getBoolean("IS_NOTIFY_FACE", false);
            // Only the stored flag changes; no push call is made for this toggle.
            pushNotifyCb.setChecked(check);
            LocalStorage.putBoolean("IS_NOTIFY_FACE", check);
        });

    }
}
