/*
 * Older entry names that forward unchanged to EventTracker or AnalyticsHelper. onEvent and the
 * one-argument track make the same call, and the three-argument track alone also updates page
 * properties.
 */
package com.lorrenix.bentley.basic.service.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * The names the older screens use for EventTracker and AnalyticsHelper.
 */
public class AnalyticsTracker {

    public static void init(Application application, Context context) {
        AnalyticsHelper.init(application, context);
    }

    public static void onEvent(String eventId) {
        EventTracker.trackEvent(eventId);
    }

    public static void track(String eventId) {
        EventTracker.trackEvent(eventId);
    }

    public static void track(String eventId, String value) {
        // Logged as "eventId: value".
        EventTracker.trackEvent(eventId, value);
    }

    public static void track(Activity activity, String eventId, Map<String, String> properties) {
        AnalyticsHelper.sendPageEventWithProperties(activity, eventId, properties);
    }
}
