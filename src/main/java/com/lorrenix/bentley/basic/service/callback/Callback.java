package com.lorrenix.bentley.basic.service.callback;

/**
 * What a request reports besides its data: onRefused(code, message) is called for a reply whose
 * result code is not the success code, onError(code, message) is where that lands unless
 * onRefused is overridden, and onFailure(Throwable) for a request that failed (network, parse).
 */
public abstract class Callback {

    public void onRefused(String code, String message) {
        onError(code, message);
    }

    public void onError(String code, String message) {
    }

    public void onFailure(Throwable throwable) {
    }
}
