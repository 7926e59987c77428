/*
 * Body for verifyCode, pairing the entered code with the id of the letter it belongs to.
 */
package com.lorrenix.bentley.finance.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class VerifyCodeRequest extends DeviceParams {
    @Expose
    @SerializedName("code")
    public String code;
    @Expose
    @SerializedName("letterId")
    public int letterId;
}
