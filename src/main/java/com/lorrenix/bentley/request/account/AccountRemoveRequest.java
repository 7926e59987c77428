/*
 * Body for deleting an account. EditActivity sends it after confirmation, holding only the target
 * userId.
 */
package com.lorrenix.bentley.request.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 账号删除
 *
 */

public class AccountRemoveRequest extends DeviceParams {
    @SerializedName("userId")
    @Expose
    public Long userId;
}
