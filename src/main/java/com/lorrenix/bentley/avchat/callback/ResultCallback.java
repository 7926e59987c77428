/*
 * Callback contract carrying either an integer error code with a message or a typed success value.
 */
package com.lorrenix.bentley.avchat.callback;

public interface ResultCallback<T> {
    void onError(int code, String err);

    void onSuccess(T data);
}
