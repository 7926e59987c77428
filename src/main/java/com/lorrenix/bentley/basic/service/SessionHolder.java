package com.lorrenix.bentley.basic.service;

import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.entry.request.LoginRequest;

/**
 * The logged-in user, kept in memory and in LocalStorage so that it outlives the process.
 */
public class SessionHolder {

    private static UserInfo user;

    /**
     * An empty UserInfo (no session id) when nobody is logged in: callers read its fields directly.
     */
    public static UserInfo getUser() {
        if (user == null) {
            user = UserPrefs.getUserInfo();
        }
        if (user == null) {
            user = new UserInfo();
        }
        return user;
    }

    public static void setUser(UserInfo userInfo) {
        user = userInfo;
        UserPrefs.saveUserInfo(userInfo);
    }

    /**
     * "" when nobody is logged in.
     */
    public static String getSessionId() {
        UserInfo info = getUser();
        return info == null || info.mSessionId == null ? "" : info.mSessionId;
    }

    /**
     * The login form last sent, kept for logging in again.
     */
    public static void setLoginInfo(LoginRequest request) {
        LocalStorage.saveObject(request, "login_info");
    }

    public static void clear() {
        setUser(null);
    }
}
