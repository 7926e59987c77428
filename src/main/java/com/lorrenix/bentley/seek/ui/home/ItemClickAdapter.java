package com.lorrenix.bentley.seek.ui.home;

import g.c.b_2;

/**
 * Passes each clicked seek id on to the callback unchanged.
 */
final class ItemClickAdapter implements SeekListAdapter.SeekIdListener {

	private final b_2 callback;

	private ItemClickAdapter(b_2 callback) {
		this.callback = callback;
	}

	static SeekListAdapter.SeekIdListener create(b_2 callback) {
		return new ItemClickAdapter(callback);
	}

	@Override
	public void onSeekIdClick(long seekId) {
		callback.call(seekId);
	}
}
