package com.qiyukf.unicorn.api;

/** Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), which no registry serves: only what the app calls. */
public class Unicorn {

    public static void updateOptions(YSFOptions options) {
    }

    public static void setUserInfo(YSFUserInfo userInfo) {
    }

    public static void logout() {
    }

    public static void toggleNotification(boolean on) {
    }
}
