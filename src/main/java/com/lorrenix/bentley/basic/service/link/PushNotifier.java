package com.lorrenix.bentley.basic.service.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.route.IntentRouter;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push messages: an opened notification restarts the app with its extras ("extraMap"), and the
 * screen then goes where the message points (its "path" and "value", as IntentRouter reads them).
 */
public class PushNotifier {

    private static final String TAG = "PushNotifier";

    public static void dispatchPushMessage(Context context, String extras) {
        try {
            ModuleLocator.getPlatformModule().openLogo(context, extras);
        } catch (ModuleNotAssembledException e) {
            Logger.error(TAG, e.getModuleNoExistStr());
        }
    }

    public static void handlePushClick(Activity activity, String extraMap) {
        if (StringUtils.isEmpty(extraMap)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(extraMap);
            IntentRouter.go(activity, json.optString("path"), json.optString("value"));
        } catch (JSONException e) {
            Logger.error(TAG, "bad push extras: " + extraMap);
        }
    }

    /**
     * A message that came while a screen is open ("push_arrived"): logged; the notification
     * itself leads on.
     */
    public static void handleArrivedIntent(Activity activity, Intent intent) {
        Logger.info(TAG, "push arrived: " + intent.getStringExtra("extraMap"));
    }
}
