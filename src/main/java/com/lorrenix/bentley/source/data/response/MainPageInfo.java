/*
 * Gson-mapped main page data: recommended cars, the monthly sales top bar, the encoded user id and
 * a red-point flag. The int flags are turned into booleans by isRedPointShown and
 * TopBar.isBarShown.
 */
package com.lorrenix.bentley.source.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.CarSku;

import java.util.List;

public class MainPageInfo {

    /**
     * 推荐列表
     */
    @SerializedName("rows")
    @Expose
    public List<CarSku> rows;

    /**
     * 月销成交量
     */
    @SerializedName("topBar")
    @Expose
    public TopBar topBar;

    /**
     * 用户信息
     */
    @SerializedName("encodedUserId")
    @Expose
    public String encodedUserId;

    /**
     * 红点是否显示
     * 1:显示
     * 0:不显示
     */
    @SerializedName("redPoint")
    @Expose
    public int redPoint;

    /**
     * Only 1 shows the red point. 0, which is also the primitive default when the key is absent,
     * hides it, as does any other number.
     */
    public boolean isRedPointShown () {
        return this.redPoint == 1;
    }

    public static class TopBar {
        /**
         * 是否显示
         * 1:显示
         */
        @SerializedName("isShow")
        @Expose
        public Integer isShow;

        /**
         * topbar 名字
         */
        @SerializedName("barStr")
        @Expose
        public String barStr;

        /**
         * 点击进入网址
         */
        @SerializedName("barUrl")
        @Expose
        public String barUrl;

        /**
         * isShow is boxed, so the null check prevents an unboxing NullPointerException when the
         * key is missing. Only 1 counts as shown.
         */
        public boolean isBarShown () {
            return this.isShow != null && this.isShow == 1;
        }
    }
}
