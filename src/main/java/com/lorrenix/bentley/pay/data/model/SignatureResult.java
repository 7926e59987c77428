/*
 * Payload of submitSignAuthorization. isSuccess and isOnlineSign return their flags, both false
 * when missing. status, guideType and offlineInfo are raw server ints, and tip is free text.
 */
package com.lorrenix.bentley.pay.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 代扣授权签约结果
 */
public class SignatureResult {
    @Expose
    @SerializedName("success")
    public boolean success;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("onlineSign")
    public boolean onlineSign;
    @Expose
    @SerializedName("guideType")
    public int guideType;
    @Expose
    @SerializedName("offlineInfo")
    public int offlineInfo;
    @Expose
    @SerializedName("tip")
    public String tip;

    public boolean isSuccess() {
        return success;
    }

    public boolean isOnlineSign() {
        return onlineSign;
    }
}
