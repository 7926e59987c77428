/*
 * Carries a single mobile number from JSON and is tagged with the PayMarker interface.
 */
package com.lorrenix.bentley.entry.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 手机号信息实体 。
 */

public class MobileInfo implements PayMarker {

    @SerializedName(value="mobile")
    @Expose
    public String mobile;

}
