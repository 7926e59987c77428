/* Stand-in for the NetEase NIM SDK (instant messaging, com.netease.nimlib), which no registry serves: only the members the app calls. */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.ArrayList;
import java.util.List;

public class NIMClient {
    private static final List<Observer<StatusCode>> statusObservers = new ArrayList<>();

    private static final AuthService authService = new AuthService() {
        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            // Logs in any account that comes with a token; the login answer is given at once.
            return new AbortableFuture<LoginInfo>() {
                @Override
                public void setCallback(RequestCallback<LoginInfo> callback) {
                    if (info.getAccount() != null && info.getToken() != null && !info.getToken().isEmpty()) {
                        callback.onSuccess(info);
                    } else {
                        callback.onFailed(302);
                    }
                }

                @Override
                public boolean abort() {
                    return true;
                }
            };
        }

        @Override
        public void logout() {
            // logout reaches no server; it only tells each registered observer LOGOUT, at once.
            for (Observer<StatusCode> observer : new ArrayList<>(statusObservers)) {
                observer.onEvent(StatusCode.LOGOUT);
            }
        }
    };

    private static final AuthServiceObserver authServiceObserver = (observer, register) -> {
        if (register) {
            statusObservers.add(observer);
        } else {
            statusObservers.remove(observer);
        }
    };

    /**
     * Keeps nothing: the context, login info and options are ignored.
     */
    public static void init(Context context, LoginInfo info, Object options) {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthService.class) {
            return (T) authService;
        }
        if (clazz == AuthServiceObserver.class) {
            return (T) authServiceObserver;
        }
        // Any other service class gives null in this stub.
        return null;
    }
}
