/*
 * Stores and reads the logged-in user's data in LocalStorage under fixed keys: the user and auth
 * objects, the mobile number, a device UUID and a payment app id. Getters fall back to an empty
 * string for missing string values.
 */
package com.lorrenix.bentley.basic.service;

import com.lorrenix.bentley.entry.domain.AuthInfo;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.util.StringUtils;

import java.util.UUID;

/**
 * 用户保存信息
 */
public class UserPrefs {

    /**
     * 保存当前登录用户信息
     */
    public static void saveUserInfo(UserInfo userInfo) {
        LocalStorage.saveObject(userInfo, "user_info");
    }

    /**
     * 获取当前登录用户信息
     */
    public static UserInfo getUserInfo() {
        return (UserInfo) LocalStorage.loadObject("user_info");
    }

    /**
     * 保存auth信息
     */
    public static void saveAuthInfo(AuthInfo authInfo) {
        LocalStorage.saveObject(authInfo, "auth_info");
    }

    /**
     * 保存用户手机号
     */
    public static void saveMobile(String mobile) {
        LocalStorage.putString("mobile", mobile);
    }

    /**
     * 获取用户手机号
     */
    public static String getMobile() {
        // Returns an empty string when no number has been saved.
        return LocalStorage.getString("mobile", "");
    }


    /**
     * A random UUID is generated on the first call and stored, so later calls return the same
     * stored value.
     */
    public static String getUuid() {
        String uuid = LocalStorage.getString("key_for_uuid", "");
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            LocalStorage.putString("key_for_uuid", uuid);
        }

        return uuid;
    }

    public static String getWePayAppId() {
        return LocalStorage.getString("we_pay_app_id", "");
    }

    public static void saveWePayAppId(String appId) {
        LocalStorage.putString("we_pay_app_id", appId);
    }
}
