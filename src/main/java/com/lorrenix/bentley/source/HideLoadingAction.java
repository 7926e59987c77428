/*
 * Wraps a BaseFragmentActivity in an RxJava Action0 that hides the activity's loading indicator
 * when called; SourceModule uses it in doOnTerminate, so loading is hidden on completion or error.
 */
package com.lorrenix.bentley.source;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;

/**
 * 关闭loading的action
 *
 */
final class HideLoadingAction implements rx.functions.Action0 {
    private final BaseFragmentActivity activity;

    private HideLoadingAction(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    static rx.functions.Action0 of(BaseFragmentActivity activity) {
        return new HideLoadingAction(activity);
    }

    @Override
    public void call() {
        activity.hideLoading();
    }
}
