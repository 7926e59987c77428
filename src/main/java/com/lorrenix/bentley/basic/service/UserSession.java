/*
 * Reads the logged-in user through SessionHolder and the verification state through LocalStorage
 * under one key. getInstance copies the user's facts into a new immutable snapshot on each call,
 * so a snapshot does not follow a later login or logout. isManager, unlike the other instance
 * getters, reads SessionHolder afresh. Several static names reach the same AuthStatusInfo load and
 * save, and clear drops both the verification state and the user.
 */
package com.lorrenix.bentley.basic.service;

import com.lorrenix.bentley.entry.domain.AuthStatusInfo;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.util.StringUtils;

/**
 * The logged-in user as the older screens read it: getInstance() for the user's plain facts,
 * getUserInfo() for the SessionHolder user, and the verification states kept with the session.
 */
public class UserSession {

    private static final String KEY_AUTH = "auth_status_info";

    public final long userId;
    public final long companyId;
    public final String phone;
    public final String email;
    public final String token;
    public final String keyPrefix;
    private final String userName;

    private UserSession(UserInfo user) {
        userId = user == null ? 0 : user.mUserId;
        companyId = user == null ? 0 : user.mCompanyId;
        phone = user == null ? "" : user.mMobile;
        email = user == null ? "" : user.mMail;
        // The token is captured once here, so isLoggedIn answers for the moment the snapshot was
        // built.
        token = SessionHolder.getSessionId();
        // The user id written in decimal, e.g. id 42 gives the prefix "42".
        keyPrefix = String.valueOf(userId);
        userName = user == null ? "" : user.getRealName();
    }

    public static UserSession getInstance() {
        return new UserSession(SessionHolder.getUser());
    }

    public static UserInfo getUserInfo() {
        return SessionHolder.getUser();
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getDisplayName() {
        // The phone stands in when the real name is empty.
        return StringUtils.isEmpty(userName) ? phone : userName;
    }

    public boolean isManager() {
        UserInfo user = SessionHolder.getUser();
        return user != null && user.isDmsManager != null && user.isDmsManager == 1;
    }

    public boolean isLoggedIn() {
        return StringUtils.isNotEmpty(token);
    }

    /**
     * Never null: a new one when none is kept.
     */
    public static AuthStatusInfo getAuthStatus() {
        // The instanceof test also turns a missing entry, or an object of another type under this
        // key, into the fresh default.
        Object info = LocalStorage.loadObject(KEY_AUTH);
        return info instanceof AuthStatusInfo ? (AuthStatusInfo) info : new AuthStatusInfo();
    }

    public static void saveAuthStatus(AuthStatusInfo info) {
        LocalStorage.saveObject(info, KEY_AUTH);
    }

    public static AuthStatusInfo getAuthInfo() {
        return getAuthStatus();
    }

    public static void saveAuthInfo(AuthStatusInfo info) {
        saveAuthStatus(info);
    }

    public static AuthStatusInfo getUser() {
        return getAuthStatus();
    }

    public static void saveUser(AuthStatusInfo info) {
        saveAuthStatus(info);
    }

    public static void clear() {
        // The verification state goes first, then SessionHolder.clear, which stores a null user.
        LocalStorage.removePreference(KEY_AUTH);
        SessionHolder.clear();
    }
}
