/*
 * Request body holding the old and new password, sent as oldPwd and newPwd alongside the inherited
 * DeviceParams fields.
 */
package com.lorrenix.bentley.request.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class ChangePasswordRequest extends DeviceParams {
    @SerializedName("oldPwd")
    @Expose
    public String oldPwd;

    @SerializedName("newPwd")
    @Expose
    public String newPwd;
}
