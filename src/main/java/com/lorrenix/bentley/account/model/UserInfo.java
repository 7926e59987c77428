/*
 * User info model in this package, separate from the entry.domain UserInfo that
 * AccountApi.scanBindWeChat returns. Its int state fields read 0 when the JSON omits them.
 * getAuthEnum derives one AuthStatus from applyCorpStatus and corpVerifyState, and getAuthStatus
 * turns that enum into an int, so both results depend only on those two fields; persionVerifyState
 * takes no part.
 */
package com.lorrenix.bentley.account.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.enums.AuthStatus;

/**
 * <p>Description:接口返回的用户信息</p>
 *
 */

public class UserInfo {


    // 公司名称
    @Expose
    @SerializedName("corpName")
    public String corpName;

    @Expose
    @SerializedName("userCorpName")
    public String userCorpName;

    // 实名认证状态
    @Expose
    @SerializedName("persionVerifyState")
    public int persionVerifyState;

    // 公司认证状态
    @Expose
    @SerializedName("corpVerifyState")
    public int corpVerifyState;

    // 公司申请状态
    @Expose
    @SerializedName("applyCorpStatus")
    public int applyCorpStatus;

    // 邮箱地址
    @Expose
    @SerializedName("emailAddress")
    public String emailAddress;

    // 用户真实名称
    @Expose
    @SerializedName("realName")
    public String realName;

    // 用户类型
    @Expose
    @SerializedName("corpType")
    public int corpType;

    @Expose
    @SerializedName("balanceTip")
    public String balanceTip;

    @Expose
    @SerializedName("vipTip")
    public String vipTip;

    @Expose
    @SerializedName("vipLevelIcons")
    public String vipLevelIcons;

    @Expose
    @SerializedName("vipLevelIndexIcons")
    public String vipLevelIndexIcons;

    @Expose
    @SerializedName("vipStatus")
    public int vipStatus;

    @Expose
    @SerializedName("vipLevelExtUrl")
    public String vipLevelExtUrl;

    @Expose
    @SerializedName("balanceExtUrl")
    public String balanceExtUrl;

    /**
     * Goes through getAuthEnum rather than reading fields itself, so the int form is always
     * derived from the enum form.
     */
    public int getAuthStatus() {
        return AuthStatus.getAuthStatus(getAuthEnum());
    }

    public AuthStatus getAuthEnum() {
        return AuthStatus.getAuthEnum(applyCorpStatus, corpVerifyState);
    }
}
