/*
 * Gson model for the getAppShow response, holding banners and outer modules. toBannerModule and
 * toOuterModule each build a new Marker wrapper and assign it this object's list reference rather
 * than a copy. If the field was null, the wrapper's empty default list is replaced with null.
 */
package com.lorrenix.bentley.account.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.BannerInfo;
import com.lorrenix.bentley.entry.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class AppShowModule {

    @Expose
    @SerializedName("bannerList")
    public List<BannerInfo> bannerList;

    @Expose
    @SerializedName("outerModuleList")
    public List<OuterModule> outerModuleList;

    public BannerList toBannerModule() {
        BannerList moduleList = new BannerList();
        moduleList.bannerList = bannerList;
        return moduleList;
    }

    public OuterModuleHolder toOuterModule() {
        OuterModuleHolder module = new OuterModuleHolder();
        module.modules = outerModuleList;
        return module;
    }

    /**
     * False both for a null list and for an empty one.
     */
    public boolean hasBanners() {
        return bannerList != null && bannerList.size() > 0;
    }

    public static class OuterModuleHolder implements Marker {
        public List<OuterModule> modules;

        public OuterModuleHolder() {
            modules = new ArrayList<>();
        }
    }
}
