package com.lorrenix.bentley.auth.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * Signs the framework agreement with the SMS or voice code; the signed copy goes to the e-mail.
 */
public class SignCodeRequest extends DeviceParams {

    @Expose
    @SerializedName("code")
    public String code;

    @Expose
    @SerializedName("email")
    public String email;
}
