/* Stand-in for the NetEase NIM SDK (instant messaging, com.netease.nimlib), which no registry serves: only the members the app calls. */
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {
    void setCallback(RequestCallback<T> callback);

    boolean abort();
}
