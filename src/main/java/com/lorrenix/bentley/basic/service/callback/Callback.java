package com.lorrenix.bentley.basic.service.callback;

/**
 * What a request reports besides its data: onSuccess(code, message) is called for a reply whose
 * result code is not the success code (the name is the one callers use), onError(code, message)
 * is where that lands unless onSuccess is overridden, and onFailure(Throwable) for a request
 * that failed (network, parse).
 */
public abstract class Callback {

    public void onSuccess(String code, String message) {
        onError(code, message);
    }

    public void onError(String code, String message) {
    }

    public void onFailure(Throwable throwable) {
    }
}
