/* Stand-in for the NetEase NIM AVChat SDK (video calls, com.netease.nimlib.sdk.avchat), which no registry serves: only the members the app calls. */
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {
    void onSuccess(T t);

    void onFailed(int code);

    void onException(Throwable exception);
}
