package com.lorrenix.bentley.auth.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * The real-name form: name, ID number and the uploaded card picture.
 */
public class AuthInfoRequest extends DeviceParams {

    @Expose
    @SerializedName("type")
    public int type;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("idNumber")
    public String idNumber;

    @Expose
    @SerializedName("imageUrl")
    public String imageUrl;
}
