/*
 * Describes the signer's progress through the framework agreement as flags from the server;
 * isProxy, isFinanceFrame and hasFaceInfo read the type, financeFrame and faceInfo fields.
 */
package com.lorrenix.bentley.auth.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The framework agreement's steps for the signer: the identity (type 1 legal person, 0 proxy) and
 * what is done.
 */
public class FrameAuthState {

    @Expose
    @SerializedName("frameId")
    public String frameId;

    /**
     * A missing type stays 0, which isProxy reads as proxy; only 0 counts as proxy, so 1 or any
     * other value reads as not proxy.
     */
    @Expose
    @SerializedName("type")
    public int type;

    @Expose
    @SerializedName("financeFrame")
    public boolean financeFrame;

    @Expose
    @SerializedName("faceInfo")
    public boolean faceInfo;

    @Expose
    @SerializedName("faceDone")
    public boolean faceDone;

    @Expose
    @SerializedName("cardDone")
    public boolean cardDone;

    @Expose
    @SerializedName("signed")
    public boolean signed;

    public boolean isFinanceFrame() {
        return financeFrame;
    }

    public boolean isProxy() {
        return type == 0;
    }

    public boolean hasFaceInfo() {
        return faceInfo;
    }
}
