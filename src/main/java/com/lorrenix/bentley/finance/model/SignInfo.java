/*
 * Gson model holding only the sign id; NetworkChecker uses an empty instance in place of a null
 * payload.
 */
package com.lorrenix.bentley.finance.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 金融签约信息，signId 为空表示未签约
 */
public class SignInfo {
    @Expose
    @SerializedName("signId")
    public String signId;
}
