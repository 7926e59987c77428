/*
 * Sends account and page events to EventTracker's log and touches the MAN service. init only
 * fetches that service, and the version with properties pushes them to its page-hit helper before
 * the event is logged.
 */
package com.lorrenix.bentley.basic.service.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.man.MANServiceProvider;

import java.util.Map;

/**
 * Page events and the user account for Alibaba Mobile Analytics.
 */
public class AnalyticsHelper {

    public static void init(Application application, Context context) {
        MANServiceProvider.getService();
    }

    public static void updateUserAccount(String name, String mobile) {
        // Name and mobile are joined by one space, e.g. "a" and "1" log "account: a 1".
        EventTracker.trackEvent("account", name + " " + mobile);
    }

    public static void registerUser(String mobile) {
        EventTracker.trackEvent("register", mobile);
    }

    public static void sendPageEvent(Activity activity, String eventId) {
        EventTracker.trackEvent(eventId);
    }

    public static void sendPageEventWithProperties(Activity activity, String eventId, Map<String, String> properties) {
        MANServiceProvider.getService().getMANPageHitHelper().updatePageProperties(properties);
        // The map is written with its toString, e.g. {k=v}.
        EventTracker.trackEvent(eventId, String.valueOf(properties));
    }
}
