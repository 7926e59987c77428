package com.lorrenix.bentley.basic.service.callback;

import com.lorrenix.bentley.basic.service.ToastUtils;

/**
 * Shows the server's message, or a network hint, as a toast.
 */
public class ToastCallback extends Callback {

    @Override
    public void onError(String code, String message) {
        ToastUtils.show(message);
    }

    @Override
    public void onFailure(Throwable throwable) {
        ToastUtils.show("网络异常，请稍后重试");
    }
}
