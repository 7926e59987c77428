/*
 * Receives JPush SDK callbacks. Custom messages and arriving notifications are only logged at
 * error level. An opened notification's notificationExtras string is handed to
 * PushNotifier.dispatchPushMessage, the same hand-off PushReceiver makes for its
 * opened-notification broadcast.
 */
package com.lorrenix.bentley.receiver;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.lorrenix.bentley.basic.service.link.PushNotifier;

public class PushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e("PushMessageService", "[onMessage] " + customMessage);

    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Log.e("PushMessageService", "[onNotifyMessageArrived] " + message);

    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.e("PushMessageService", "[onNotifyMessageOpened] " + message);
        PushNotifier.dispatchPushMessage(context, message.notificationExtras);
    }
}
