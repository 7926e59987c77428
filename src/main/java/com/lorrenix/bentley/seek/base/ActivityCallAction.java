/*
 * Wraps an activity in an RxJava Action0 whose call hides that activity's loading indicator;
 * BaseSeekActivity.bindRequest runs it after a request terminates.
 */
package com.lorrenix.bentley.seek.base;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;

import rx.functions.Action0;

final class ActivityCallAction implements Action0 {
    private final BaseFragmentActivity activity;

    private ActivityCallAction(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    static Action0 create(BaseFragmentActivity activity) {
        return new ActivityCallAction(activity);
    }

    @Override
    public void call() {
        activity.hideLoading();
    }
}
