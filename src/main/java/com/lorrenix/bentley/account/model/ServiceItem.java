/*
 * Gson model for one entry of an allFuns ServiceBlock, carrying display text, an icon and tag, a
 * message count, native and URL targets, and auth-check fields. Boxed fields such as mNativeType
 * and mProductType read null when the JSON omits them, while int fields such as mMsgNum read 0.
 */
package com.lorrenix.bentley.account.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceItem implements Serializable{

    // 是否是标题
    public boolean mIsHeader = false;

    // 是否是需要margin
    public boolean mIsMargin = false;

    @Expose
    @SerializedName("functionId")
    public int mFunctionId;

    @Expose
    @SerializedName("function")
    public String mFunction;

    @Expose
    @SerializedName("functionDesc")
    public String mFunctionDesc;

    @Expose
    @SerializedName("tagIcon")
    public String mTagIcon;

    @Expose
    @SerializedName("msgNum")
    public int mMsgNum;

    // 原生 type
    @Expose
    @SerializedName("nativeType")
    public Integer mNativeType;

    @Expose
    @SerializedName("urlType")
    public int mUrlType;

    // 原生 url
    @Expose
    @SerializedName("forwardUrl")
    public String mForwardUrl;

    // 原生 value
    @Expose
    @SerializedName("nativeValue")
    public String mNativeValue;

    @Expose
    @SerializedName("productType")
    public Integer mProductType;

    // 鉴权类型
    @Expose
    @SerializedName("checkType")
    public String mCheckType;

    // 鉴权失败提示
    @Expose
    @SerializedName("checkErrorMsg")
    public String mCheckErrorMsg;

    // 图标
    @Expose
    @SerializedName("iconUrl")
    public String mIconUrl;
}
