package com.lorrenix.bentley.basic.service.data.handler;

import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestCallback;

/**
 * A RequestCallback that shows what went wrong: the server's message (onServerError) or a
 * network hint (onException).
 */
public class DefaultErrorHandler extends RequestCallback {

    @Override
    public void onFailure(String code, String message) {
        onServerError(code, message);
    }

    @Override
    public void onError(Throwable throwable) {
        onException(throwable);
    }

    public void onServerError(String code, String message) {
        ToastUtils.show(message);
    }

    public void onException(Throwable throwable) {
        ToastUtils.show("网络异常，请稍后重试");
    }
}
