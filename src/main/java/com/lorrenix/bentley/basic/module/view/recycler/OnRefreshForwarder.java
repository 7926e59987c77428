/*
 * Adapts a PullRecycleView.RefreshListener to SwipeRefreshLayout's listener interface: create
 * wraps the listener, and each swipe refresh calls its onRefresh with nothing added before or
 * after.
 */
package com.lorrenix.bentley.basic.module.view.recycler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

final class OnRefreshForwarder implements SwipeRefreshLayout.OnRefreshListener {
    private final PullRecycleView.RefreshListener listener;

    private OnRefreshForwarder(PullRecycleView.RefreshListener listener) {
        this.listener = listener;
    }

    static SwipeRefreshLayout.OnRefreshListener create(PullRecycleView.RefreshListener listener) {
        return new OnRefreshForwarder(listener);
    }

    @Override
    public void onRefresh() {
        listener.onRefresh();
    }
}
