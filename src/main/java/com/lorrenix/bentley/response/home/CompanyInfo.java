/*
 * Profile response for the user and their company. It extends ApiResult and is Serializable, so it
 * can be put in an Intent or Bundle. Several Java names differ from the JSON keys: mCompany reads
 * corpName, mAvatar reads portraitImgs and mIntroduce reads descri. When the server changes, edit
 * the annotations rather than the field names. The int state and type fields stay 0 when their
 * keys are absent.
 */
package com.lorrenix.bentley.response.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.ApiResult;

import java.io.Serializable;

public class CompanyInfo extends ApiResult implements Serializable {

    /**
     * 用户姓名
     */
    @Expose
    @SerializedName("realName")
    public String mRealName;
    /**
     * 用户电话
     */
    @Expose
    @SerializedName("mobile")
    public String mMobile;
    /**
     * 用户公司名称
     */
    @Expose
    @SerializedName("corpName")
    public String mCompany;
    /**
     * 用户邮箱
     */
    @Expose
    @SerializedName("emailAddress")
    public String mEmailAddress;
    /**
     * 用户头像
     */
    @Expose
    @SerializedName("portraitImgs")
    public String mAvatar;
    /**
     * 用户简介
     */
    @Expose
    @SerializedName("descri")
    public String mIntroduce;
    /**
     * 用户公司验证状态
     */
    @Expose
    @SerializedName("corpVerifyState")
    public int mCorpVerifyState;
    /**
     * 用户认证状态
     */
    @Expose
    @SerializedName("persionVerifyState")
    public int mPersionVerifyState;
    /**
     * 企业类型
     */
    @Expose
    @SerializedName("enterpriseType")
    public int mEnterpriseType;

    /**
     * DMS 公司名称
     */
    @Expose
    @SerializedName("dmsCorpName")
    public String mDmsCorpCompany;

    /**
     * 微信openId
     */
    @Expose
    @SerializedName("wxOpenId")
    public String wxOpenId;

}
