/*
 * Process-wide event bus built on a serialized publish subject, where post broadcasts an event to
 * current observers. postSticky also keeps the latest event per exact class, so later observers of
 * that class receive it when they subscribe. subscribe keeps at most one live subscription per
 * event class simple name, cancelling the earlier one.
 */
package com.lorrenix.bentley.basic.module.bus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RxBus {

    private static volatile RxBus instance = null;

    public static RxBus getInstance() {
        // Double-checked locking on the volatile field; the local copy avoids a second volatile
        // read on the fast path.
        RxBus busInstance = instance;
        if (busInstance == null) {
            synchronized (RxBus.class) {
                busInstance = instance;
                if (instance == null) {
                    busInstance = new RxBus();
                    instance = busInstance;
                }
            }
        }
        return busInstance;
    }

    private HashMap<String, WeakReference<Subscription>> subscriptions;

    private final Subject subject;

    private final Map<Class<?>, Object> stickyEvents;

    public RxBus() {
        subscriptions = new HashMap<>();
        // Serializing the subject lets onNext be called from several threads.
        subject = new SerializedSubject<>(PublishSubject.create());
        stickyEvents = new ConcurrentHashMap<>();
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    public void postSticky(Object event) {
        synchronized (stickyEvents) {
            // Keyed by the runtime class, so only observe with that exact class finds it, and a
            // newer event of the same class replaces the older one.
            stickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    public <T> Observable<T> observe(final Class<T> eventType) {
        synchronized (stickyEvents) {
            Observable<T> observable = subject.ofType(eventType);
            final Object event = stickyEvents.get(eventType);

            if (event != null) {
                // Merges live events with a one-shot emission of the stored sticky event,
                // delivered at the moment a subscriber subscribes.
                return observable.mergeWith(Observable.create(new Observable.OnSubscribe<T>() {
                    @Override
                    public void call(Subscriber<? super T> subscriber) {
                        subscriber.onNext(eventType.cast(event));
                    }
                }));
            } else {
                return observable;
            }
        }
    }

    public void clearStickyEvents() {
        synchronized (stickyEvents) {
            stickyEvents.clear();
        }
    }

    /**
     * Same live stream as observe, but without replaying the sticky event.
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return subject.ofType(eventType);
    }

    public synchronized <T> Subscription subscribe(final Class<T> eventType, Action1<T> action) {
        String key = eventType.getSimpleName();
        // The map holds weak references, so an earlier subscription that was already collected is
        // simply replaced.
        if (subscriptions.containsKey(key) && subscriptions.get(key) != null) {
            Subscription subscription = subscriptions.get(key).get();
            if (subscription != null && !subscription.isUnsubscribed()) {
                // 已经被订阅，并且没有被取消订阅，就把原来的订阅取消掉
                subscription.unsubscribe();
            }
        }

        Subscription subscription = subject.ofType(eventType).subscribe(action);
        subscriptions.put(key, new WeakReference<>(subscription));
        return subscription;
    }

}
