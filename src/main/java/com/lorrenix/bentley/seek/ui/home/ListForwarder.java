package com.lorrenix.bentley.seek.ui.home;

import g.c.b_2;
import g.j_2;

import java.util.List;

final class ListForwarder implements b_2 {

	private final j_2 subscriber;

	private ListForwarder(j_2 subscriber) {
		this.subscriber = subscriber;
	}

	static b_2 create(j_2 subscriber) {
		return new ListForwarder(subscriber);
	}

	@Override
	public void call(Object o) {
		// Each value is cast to a raw List before it reaches onNext. A value that is not a List
		// throws ClassCastException.
		subscriber.onNext((List) o);
	}
}
