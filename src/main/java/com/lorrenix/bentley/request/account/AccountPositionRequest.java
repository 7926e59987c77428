/*
 * Body sent by EditActivity.savePosition, holding the target account's userId and the newly
 * selected role code.
 */
package com.lorrenix.bentley.request.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 角色修改
 *
 */
public class AccountPositionRequest extends DeviceParams {
    @SerializedName("userId")
    @Expose
    public Long userId;

    @SerializedName("position")
    @Expose
    public Integer position;
}
