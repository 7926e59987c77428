package com.lorrenix.bentley.basic.module.base;

import rx.Subscription;

/**
 * MVP 的 View：接收 Presenter，并托管 Presenter 发起的订阅
 */
public interface BaseView<P> {
    default void setPresenter(P presenter) {
    }

    void addSubscription(Subscription subscription);
}
