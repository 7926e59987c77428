package com.lorrenix.bentley.basic.service;

import com.lorrenix.bentley.entry.domain.BannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app shows while the server can't be reached: the last banners, and the user's
 * account id.
 */
public class LocalCache {

    public final String accountId;

    private LocalCache() {
        accountId = String.valueOf(SessionHolder.getUser() == null ? "" : SessionHolder.getUser().mUserId);
    }

    public static LocalCache getInstance() {
        return new LocalCache();
    }

    public static void saveBanners(List<BannerInfo> banners) {
        LocalStorage.saveObject(new ArrayList<>(banners), "local_banners");
    }

    @SuppressWarnings("unchecked")
    public static List<BannerInfo> getBanners() {
        Object banners = LocalStorage.loadObject("local_banners");
        return banners == null ? new ArrayList<>() : (List<BannerInfo>) banners;
    }
}
