/* Stand-in for the NetEase NIM SDK (instant messaging, com.netease.nimlib), which no registry serves: only the members the app calls. */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
