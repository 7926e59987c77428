/*
 * Password-reset body pairing a token with the new password, which is sent under the key
 * newPassword.
 */
package com.lorrenix.bentley.request.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class ResetPasswordRequest extends DeviceParams {
    @SerializedName("token")
    @Expose
    public String token;

    @SerializedName("newPassword")
    @Expose
    public String newPassword;
}
