/*
 * Gson-mapped profile of the signed-in user, with getters that pick display text from it.
 * getRealName and getCompanyName fall back through several fields to a fixed string. The verify
 * helpers compare stored states with AuthInfo constants, and getUserType and getVerifyStatus map
 * integer codes to Chinese labels, using '未知' for any other value. toString prints the session id
 * and password as ***.
 */
package com.lorrenix.bentley.entry.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;

import java.io.Serializable;

/**
 * 用户信息类
 */
public class UserInfo implements Serializable {

    /**
     * 用户ID
     */
    @SerializedName("userId")
    @Expose
    public long mUserId;
    /**
     * 用户密码
     */
    @SerializedName("password")
    @Expose
    public String mPassword;
    /**
     * 用户手机号码
     */
    @SerializedName("mobile")
    @Expose
    public String mMobile;

    /**
     * The JSON key is spelled 'persionVerifyState', and the field must keep that exact key to be
     * filled.
     */
    @SerializedName("persionVerifyState")
    @Expose
    public int mPersonVerifyState;

    @SerializedName("corpVerifyState")
    @Expose
    public int mCorpVerifyState;

    @SerializedName("corpName")
    @Expose
    public String mCorpName;

    @SerializedName("dmsCorpName")
    @Expose
    public String mDmsCorpName;

    @SerializedName("realName")
    @Expose
    public String mRealName;

    @SerializedName("emailAddress")
    @Expose
    public String mMail;

    @SerializedName("portraitImg")
    @Expose
    public String mAvatar;

    @SerializedName("abstract")
    @Expose
    public String mIntroduce;

    @SerializedName("corpType")
    @Expose
    public int mCompanyType;

    /**
     * Starts as an empty string, so a response without this key leaves "" rather than null.
     */
    @SerializedName("sessionId")
    @Expose
    public String mSessionId="";

    //0代表未知,1代表供应商,2分销商，3两者皆是
    @SerializedName("type")
    @Expose
    public int mType = 0;

    @SerializedName("userCorpName")
    @Expose
    public String mUserCorpName;

    @SerializedName("partnerId")
    @Expose
    public long mCompanyId;

    @SerializedName("isLoanCertificate")
    @Expose
    public int isLoanCertificate;

    /**
     * This field is nullable so that an absent value can be told apart from 0; isFirstLogin treats
     * null as not a first login.
     */
    @SerializedName("firstLoginState")
    @Expose
    public Integer mFirstLoginState;

    @SerializedName("isProxy")
    @Expose
    public Integer isProxy;

    @SerializedName("isEsign")
    @Expose
    public Integer isEsign;

    /** 1: the dealer CRM's sales manager */
    @SerializedName("isDmsManager")
    @Expose
    public Integer isDmsManager;

    @SerializedName("vipLevelUrl")
    @Expose
    public String mVipLevelUrl;

    @SerializedName("vipLevelIndexIcons")
    @Expose
    public String vipLevelIndexIcons;

    /**
     * 微信ID
     */
    public String wxOpenId;

    /**
     * Unread messages in the CRM, set on each load of its home.
     */
    public boolean mHasUnread;

    public void setHasUnread(boolean hasUnread) {
        mHasUnread = hasUnread;
    }

    public String getRealName() {
        // Tries the real name if it is not blank, then the mobile passed through
        // StringUtils.maskPhone when StringUtils.isPhoneNumber accepts it, and otherwise returns
        // the fixed '未实名认证'.
        if (StringUtils.isNotBlank(mRealName)) {
            return mRealName;
        } else if (StringUtils.isPhoneNumber(mMobile)) {
            return StringUtils.maskPhone(mMobile);
        }
        return "未实名认证";
    }

    public String getCompanyName() {
        // The corporate name is used only after corporate verification has succeeded; before that,
        // the DMS corporate name is shown if present, and an empty string otherwise, never null.
        if (StringUtils.isNotBlank(mCorpName) && isCompanyInfoComplete()) {
            return mCorpName;
        } else if (StringUtils.isNotBlank(mDmsCorpName)) {
            return mDmsCorpName;
        }
        return "";
    }

    public boolean isCompanyInfoComplete() {
        return mCorpVerifyState == AuthInfo.INFO_AUTH_SUC;
    }

    public boolean isPersonInfoComplete() {
        Logger.printInfo("20--------" + (mPersonVerifyState == 20));
        return mPersonVerifyState == AuthInfo.INFO_AUTH_SUC;
    }

    @Override
    public String toString() {
        // Session id and password print as *** instead of their values; the other listed fields
        // print as held, with null shown as 'null', and fields such as mUserId are left out.
        return "UserInfo{" +
                "mSessionId=***" +
                ", mMobile='" + mMobile + '\'' +
                ", mPassword='***'" +
                ", mAvatar='" + mAvatar + '\'' +
                ", mIntroduce='" + mIntroduce + '\'' +
                ", mType='" + mType + '\'' +
                ", mPersonVerifyState=" + mPersonVerifyState +
                ", mCorpVerifyState=" + mCorpVerifyState +
                ", mRealName=" + mRealName +
                ", mCorpName=" + mCorpName +
                '}';
    }

    public boolean isFirstLogin() {
        return mFirstLoginState != null && mFirstLoginState == 1;
    }

    public long getUserId() {
        return mUserId;
    }

    public String getUserType() {
        String userType = "未知";
        // Only codes 1, 2 and 3 have labels; 0 and any other code keep the default '未知'.
        switch (mType) {
            case 1:// 1代表供应商
                userType = "供应商";
                break;
            case 2:// 2代表分销商
                userType = "分销商";
                break;
            case 3:
                userType = "供应商及分销商";
                break;
        }
        return userType;
    }

    /**
     * 0,未完善
     * 10,审核中
     * 15,审核失败
     * 20,审核通过
     */
    public String getVerifyStatus(int verifyState) {
        String status = "未知";
        // Takes the state as an argument, so it serves both mPersonVerifyState and
        // mCorpVerifyState; a value that matches none of the four AuthInfo constants returns '未知'.
        switch (verifyState) {
            case AuthInfo.INFO_AUTH_INCOMPLETE:// 0,未完善
                status = "未完善";
                break;
            case AuthInfo.INFO_AUTH_ING:// 10,审核中
                status = "审核中";
                break;
            case AuthInfo.INFO_AUTH_FAILED:// 15,审核失败
                status = "审核失败";
                break;
            case AuthInfo.INFO_AUTH_SUC:// 20,审核通过
                status = "审核通过";
                break;
        }
        return status;
    }
}
