package com.lorrenix.bentley.basic.service;

/**
 * Per-user flags of the app kept in LocalStorage.
 */
public class AppUtil {

    private static final String KEY_GUIDE = "dms_guide_";

    /**
     * Whether the guide is still to be shown to this user (true until setShowGuide stores false).
     */
    public static boolean shouldShowGuide(Long userId) {
        return LocalStorage.getBoolean(KEY_GUIDE + userId, true);
    }

    public static void setShowGuide(Long userId, boolean show) {
        LocalStorage.putBoolean(KEY_GUIDE + userId, show);
    }

    /** The id of this install (UserPrefs' UUID), as the vendor licence requests name the device. */
    public static String getDeviceId() {
        return UserPrefs.getUuid();
    }
}
