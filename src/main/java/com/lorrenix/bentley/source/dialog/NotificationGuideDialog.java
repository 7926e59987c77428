/*
 * Dialog that offers to open the system notification settings page for this app. shouldShow reads
 * a LocalStorage flag that show() writes, and the flag is written before the dialog appears. The
 * open button sends ACTION_APP_NOTIFICATION_SETTINGS with this package name and then dismisses;
 * cancel only dismisses.
 */
package com.lorrenix.bentley.source.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.source.R;

/**
 * Shown after a subscription while notifications are off: leads to the app's notification
 * settings. It is offered once; shouldShow is false after the first show.
 */
public class NotificationGuideDialog extends Dialog {

    /**
     * The LocalStorage key that shouldShow reads and show writes; renaming it makes the dialog
     * show again for users who already saw it.
     */
    private static final String KEY_SHOWN = "guide_notification_setting";

    public static boolean shouldShow() {
        return !LocalStorage.getBoolean(KEY_SHOWN, false);
    }

    public NotificationGuideDialog(Context context) {
        super(context, R.style.Dialog_Tip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.source_dialog_notification_guide);
        findViewById(R.id.notification_guide_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.notification_guide_open).setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // EXTRA_APP_PACKAGE picks the app whose notification page the settings screen opens.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
            getContext().startActivity(intent);
            dismiss();
        });
    }

    @Override
    public void show() {
        // Written on every show call, whichever button the user presses later, so a user who
        // cancels is not asked again.
        LocalStorage.putBoolean(KEY_SHOWN, true);
        super.show();
    }
}
