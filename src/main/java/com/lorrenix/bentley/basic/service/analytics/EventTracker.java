package com.lorrenix.bentley.basic.service.analytics;

import com.lorrenix.bentley.util.Logger;

/**
 * Click and view events of the screens (the analytics SDK that took them is not in the app:
 * they go to the log).
 */
public class EventTracker {

    private static final String TAG = "EventTracker";

    public static void trackEvent(String eventId) {
        Logger.info(TAG, eventId);
    }

    public static void trackEvent(String eventId, String value) {
        Logger.info(TAG, eventId + ": " + value);
    }

    public static void trackEventWithContent(String eventId, String content) {
        trackEvent(eventId, content);
    }

    public static void trackEventWithContent(String eventId, String label, String content) {
        trackEvent(eventId, label + "=" + content);
    }

    public static void trackEventFull(String eventId, String args, String refer) {
        trackEvent(eventId, args + " <- " + refer);
    }

    public static void onEvent(String eventId) {
        trackEvent(eventId);
    }

    public static void onEventWithLabel(String eventId, String label) {
        trackEvent(eventId, label);
    }
}
