package com.lorrenix.bentley.activity.user;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps the requests a screen hands it, beside the screen's own list, until the screen clears them
 * when it is destroyed.
 */
class SubscriptionUtil {

    private static final CompositeSubscription subscriptions = new CompositeSubscription();

    static void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    static void clear() {
        subscriptions.clear();
    }
}
