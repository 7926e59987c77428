/*
 * Carries one join action for a company with the inherited device parameters; applying and
 * withdrawing share this type and differ only in actionType.
 */
package com.lorrenix.bentley.auth.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * Applies to join a company (actionType 1) or withdraws the application (2).
 */
public class JoinRequest extends DeviceParams {

    /**
     * Left unset it stays 0.
     */
    @Expose
    @SerializedName("companyId")
    public long companyId;

    @Expose
    @SerializedName("actionType")
    public int actionType;

    @Expose
    @SerializedName("realName")
    public String realName;

    @Expose
    @SerializedName("idCardNo")
    public String idCardNo;

    @Expose
    @SerializedName("applyReason")
    public String applyReason;
}
