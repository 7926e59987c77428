/*
 * Request body with mobile, secuCode and code strings, each serialized under the key of the same
 * name.
 */
package com.lorrenix.bentley.request.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class VerifyCodeRequest extends DeviceParams {
    @SerializedName("mobile")
    @Expose
    public String mobile;

    @SerializedName("secuCode")
    @Expose
    public String secuCode;

    @SerializedName("code")
    @Expose
    public String code;
}
