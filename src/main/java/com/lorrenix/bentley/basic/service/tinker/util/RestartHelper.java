package com.lorrenix.bentley.basic.service.tinker.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Restarting the process for a new patch without closing the app under the user.
 */
public class RestartHelper {

    /**
     * Runs the action once, when the screen goes off.
     */
    public static class ScreenWaiter {

        public ScreenWaiter(Context context, Runnable action) {
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    receiverContext.unregisterReceiver(this);
                    action.run();
                }
            }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }
}
