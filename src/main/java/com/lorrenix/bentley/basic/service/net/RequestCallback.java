package com.lorrenix.bentley.basic.service.net;

import com.lorrenix.bentley.basic.service.callback.Callback;

/**
 * A Callback under the names some screens use: onFailure(code, message) for a reply with an
 * error code, onError(Throwable) for a failed request.
 */
public abstract class RequestCallback extends Callback {

    @Override
    public void onError(String code, String message) {
        onFailure(code, message);
    }

    @Override
    public void onFailure(Throwable throwable) {
        onError(throwable);
    }

    public void onFailure(String code, String message) {
    }

    public void onError(Throwable throwable) {
    }
}
