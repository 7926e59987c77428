package com.lorrenix.bentley.auth.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * The address the finance authorization template is mailed to.
 */
public class FinanceEmailRequest extends DeviceParams {

    @Expose
    @SerializedName("email")
    public String email;
}
