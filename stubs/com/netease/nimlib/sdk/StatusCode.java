/* Stand-in for the NetEase NIM SDK (instant messaging, com.netease.nimlib), which no registry serves: only the members the app calls. */
package com.netease.nimlib.sdk;

public enum StatusCode {
    LOGINED, LOGOUT, KICKOUT, PWD_ERROR;

    public boolean wontAutoLogin() {
        return this == KICKOUT || this == PWD_ERROR;
    }
}
