/*
 * Wraps an Action1 as a SeekIdListener, so each clicked seek id is passed, boxed as a Long, to the
 * wrapped callback.
 */
package com.lorrenix.bentley.seek.ui.home;

import rx.functions.Action1;

final class ItemClickAdapter implements SeekListAdapter.SeekIdListener {

	private final Action1 callback;

	private ItemClickAdapter(Action1 callback) {
		this.callback = callback;
	}

	static SeekListAdapter.SeekIdListener create(Action1 callback) {
		return new ItemClickAdapter(callback);
	}

	@Override
	public void onSeekIdClick(long seekId) {
		callback.call(seekId);
	}
}
