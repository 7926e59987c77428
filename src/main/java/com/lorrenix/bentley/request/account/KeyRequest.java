/*
 * Request body holding a single keyId. Because it is a primitive int, it is 0 until set.
 */
package com.lorrenix.bentley.request.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class KeyRequest extends DeviceParams {
    @SerializedName("keyId")
    @Expose
    public int keyId;
}
