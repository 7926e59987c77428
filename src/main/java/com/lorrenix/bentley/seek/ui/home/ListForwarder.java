/*
 * Adapts a Subscriber to an Action1: each value given to call is cast to List and passed to the
 * subscriber's onNext, so a non-list value fails with ClassCastException.
 */
package com.lorrenix.bentley.seek.ui.home;

import rx.functions.Action1;
import rx.Subscriber;

import java.util.List;

final class ListForwarder implements Action1 {

	private final Subscriber subscriber;

	private ListForwarder(Subscriber subscriber) {
		this.subscriber = subscriber;
	}

	static Action1 create(Subscriber subscriber) {
		return new ListForwarder(subscriber);
	}

	@Override
	public void call(Object o) {
		subscriber.onNext((List) o);
	}
}
