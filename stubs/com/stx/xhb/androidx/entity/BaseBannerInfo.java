package com.stx.xhb.androidx.entity;

/** Stand-in for XBanner's item model (com.github.xiaohaibin:XBanner, not served by a registry). */
public interface BaseBannerInfo {
    Object getXBannerUrl();

    String getXBannerTitle();
}
