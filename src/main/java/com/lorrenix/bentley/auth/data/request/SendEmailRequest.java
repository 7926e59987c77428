package com.lorrenix.bentley.auth.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * Mails a template (1 the administrator authorization, 2 the proof of employment) to the address.
 */
public class SendEmailRequest extends DeviceParams {

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("type")
    public int type;
}
