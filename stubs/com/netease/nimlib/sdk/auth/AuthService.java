/* Stand-in for the NetEase NIM SDK (instant messaging, com.netease.nimlib), which no registry serves: only the members the app calls. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
