/*
 * Gson-mapped home screen data: banners, super VIP state, followed-brand flag and a price-drop
 * prompt flag read through isNeedAdjustPrice.
 */
package com.lorrenix.bentley.source.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.BannerInfo;

import java.util.List;

public class HomeInfo {

    /**
     * 是否需要提示降价
     */
    public boolean isNeedAdjustPrice () {
        // needAdjustPrice is a boxed Integer, so a missing key leaves it null. The null check
        // avoids unboxing null. Only 1 gives true; 0, 2 or null give false.
        return this.needAdjustPrice != null && this.needAdjustPrice == 1;
    }

    /**
     * 超级VIP状态
     */
    @SerializedName("superVip")
    @Expose
    public boolean superVip;


    /**
     * 首页轮播图片
     */
    @SerializedName("bannerVO")
    @Expose
    public List<BannerInfo> bannerVO;

    /**
     * 是否需要提示降价
     */
    @SerializedName("needAdjustPrice")
    @Expose
    public Integer needAdjustPrice;

    /**
     * 用户是否有关注的品牌
     */
    @SerializedName("hasAttenBrand")
    @Expose
    public boolean hasAttenBrand;
}
