package com.lorrenix.bentley.auth.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * An application to become the company's administrator, with the uploaded authorization file.
 */
public class ApplyAdminRequest extends DeviceParams {

    @Expose
    @SerializedName("fileUrl")
    public String fileUrl;
}
