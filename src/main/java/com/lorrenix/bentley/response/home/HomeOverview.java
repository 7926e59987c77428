/*
 * Home page overview response grouping the user overview, the star-level block and a list of
 * button blocks, each field read from its SerializedName key.
 */
package com.lorrenix.bentley.response.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.account.model.ButtonBlock;
import com.lorrenix.bentley.account.model.UserInfo;

import java.util.List;

/**
 * 首页概览数据
 *
 */
public class HomeOverview {

    @Expose
    @SerializedName("overviewVO")
    public UserInfo overviewVO;

    @Expose
    @SerializedName("starLevelVO")
    public StarLevel starLevelVO;

    @Expose
    @SerializedName("myOrderList")
    public List<ButtonBlock> myOrderList;

    /**
     * Star-level block nested in the overview. haveStars stays false when its key is missing, and
     * the string fields stay null.
     */
    public static class StarLevel {
        @Expose
        @SerializedName("haveStars")
        public boolean haveStars;

        @Expose
        @SerializedName("starImgUrl")
        public String starImgUrl;

        @Expose
        @SerializedName("starLevelDesc")
        public String starLevelDesc;

        @Expose
        @SerializedName("jumpToUrl")
        public String jumpToUrl;

        @Expose
        @SerializedName("normalDesc")
        public String normalDesc;
    }

}
