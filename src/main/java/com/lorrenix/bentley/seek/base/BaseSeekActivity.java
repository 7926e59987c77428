/*
 * Base for seek screens: a refused request shows the server message, a failed one shows a network
 * error, and a static transformer ties a request's lifetime to the activity's loading indicator.
 */
package com.lorrenix.bentley.seek.base;

import android.content.Context;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.service.callback.Callback;

import rx.Observable;

public abstract class BaseSeekActivity extends AbsActivity {
    @Override
    protected Callback createCallback() {
        return new Callback() {
            @Override
            public void onRefused(String code, String msg) {
                showError(msg);
            }

            @Override
            public void onFailure(Throwable e) {
                showNetworkError();
            }
        };
    }

    public static <T> Observable.Transformer<T, T> bindRequest(final Context context, final String message) {
        // A context that is null or not a BaseSeekActivity gets a pass-through transformer, so
        // callers can apply it anywhere and simply get no loading UI.
        if (context == null || !(context instanceof BaseSeekActivity)) {
            return upstream -> upstream;
        }
        // 订阅时显示加载提示，结束后隐藏
        return upstream -> upstream.doOnSubscribe(() -> ((BaseFragmentActivity) context).showLoadingMessage(message))
                .doAfterTerminate(ActivityCallAction.create((BaseFragmentActivity) context));
    }
}
