/*
 * Holds a user's quote quota and status flags from JSON. The four int flags are private and read
 * only through the boolean getters, while the remaining and total quote counts are public ints.
 */
package com.lorrenix.bentley.seek.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SeekQuotaStatus {

    // 站内信是否可用
    @SerializedName("isInstationAvailable")
    @Expose
    private int isInstationAvailable;

    // toast是否可用
    @SerializedName("isToastAvailable")
    @Expose
    private int isToastAvailable;

    // 个人认证状态
    @SerializedName("personalVerifyStatus")
    @Expose
    private int personalVerifyStatus;

    // 企业认证状态
    @SerializedName("enterpriseVerifyStatus")
    @Expose
    private int enterpriseVerifyStatus;

    @SerializedName("quoteRemainingTimes")
    @Expose
    public int quoteRemainingTimes;

    @SerializedName("totalQuoteTimes")
    @Expose
    public int totalQuoteTimes;

    public boolean isInstationAvailable() {
        return isInstationAvailable == 1;
    }

    public boolean isToastAvailable() {
        return isToastAvailable == 1;
    }

    /**
     * Verification counts only at status 20; any other code, including the 0 left by a missing
     * key, reads as not verified.
     */
    public boolean isPersonalVerified() {
        return personalVerifyStatus == 20;
    }

    public boolean isEnterpriseVerified() {
        return enterpriseVerifyStatus == 20;
    }
}
