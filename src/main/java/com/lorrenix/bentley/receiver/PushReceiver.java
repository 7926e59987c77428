/*
 * Handles JPush broadcast intents by logging every extra and then branching on the action string.
 * Only the notification-opened action does more than log: it passes the EXTRA string to
 * PushNotifier.dispatchPushMessage. describeExtras builds the log text with one line per extra,
 * reading each key with the getter that matches its type.
 */
package com.lorrenix.bentley.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorrenix.bentley.basic.service.link.PushNotifier;
import com.lorrenix.bentley.util.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

    private static final String TAG = PushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A broadcast without an extras Bundle is dropped here with no log and no dispatch, even
        // for the opened action.
        if (null != bundle) {
            Logger.info(TAG, "[PushReceiver] onReceive - " + intent.getAction() + ", extras: " + describeExtras(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.info(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.info(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.info(TAG, "[MyReceiver] 接收到推送下来的通知");
                // Bundle.getInt yields 0 when the key is absent, so a logged id of 0 can also mean
                // that no id was sent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.info(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.info(TAG, "[MyReceiver] 用户点击打开了通知");
                PushNotifier.dispatchPushMessage(context, bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.info(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The connection flag is read straight from the intent, with false as the default.
                // It is only logged, at warning level.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.warning(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.info(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        }
    }

    // 把所有的 intent extra 数据拼成字符串
    private static String describeExtras(Bundle bundle) {
        // Bundle.getString returns null for a value that isn't a String. For that reason the int
        // and boolean keys get typed getters, and every other key goes through getString, which
        // prints null if the key holds another type.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            switch (key) {
                case "cn.jpush.android.NOTIFICATION_ID":
                    sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
                    break;
                case "cn.jpush.android.CONNECTION_CHANGE":
                    sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
                    break;
                case "cn.jpush.android.EXTRA":
                    // An empty or absent EXTRA is logged at debug and skipped. continue moves on
                    // to the next key, so this key adds no line at all.
                    if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                        Logger.debug(TAG, "This message has no Extra data");
                        continue;
                    }
                    try {
                        JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                        Iterator<String> iterator = json.keys();
                        while (iterator.hasNext()) {
                            String jsonKey = iterator.next();
                            // Each JSON field becomes its own line under the EXTRA key. For
                            // example, {"a":"1","b":"x"} yields one line ending [a - 1] and one
                            // ending [b - x]. optString turns non-string values into text.
                            sb.append("\nkey:").append(key).append(", value: [").append(jsonKey).append(" - ").append(json.optString(jsonKey)).append("]");
                        }
                    } catch (JSONException e) {
                        // Only the JSONObject constructor can throw here, so malformed JSON adds
                        // no line for this key, and the remaining keys are still described.
                        Logger.error(TAG, "Get message extra JSON error!");
                    }
                    break;
                default:
                    sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
                    break;
            }
        }
        return sb.toString();
    }

}
