package com.lorrenix.bentley.auth.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

import java.util.List;

/**
 * The templates chosen for download and the email address they are sent to.
 */
public class AuthSubmitRequest extends DeviceParams {

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("templateTypes")
    public List<Integer> templateTypes;
}
