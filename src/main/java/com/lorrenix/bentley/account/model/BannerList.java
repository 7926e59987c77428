/*
 * Marker wrapper around a banner list; it starts empty, but AppShowModule.toBannerModule
 * overwrites it with the parsed list, which may be null.
 */
package com.lorrenix.bentley.account.model;

import com.lorrenix.bentley.entry.domain.BannerInfo;
import com.lorrenix.bentley.entry.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class BannerList implements Marker{

    public List<BannerInfo> bannerList;

    public BannerList() {
        bannerList = new ArrayList<>();
    }
}
