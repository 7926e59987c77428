/*
 * Extends DeviceParams with a single string sent under encryptPrimaryKey; the class itself
 * performs no encryption.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class EncryptedKeyRequest extends DeviceParams {

    @Expose
    @SerializedName(value = "encryptPrimaryKey")
    public String encryptPrimaryKey;

}
