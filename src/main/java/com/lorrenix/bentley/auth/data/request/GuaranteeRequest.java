package com.lorrenix.bentley.auth.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * The signed guarantee letter: its two photos ("first;second") and the signing video.
 */
public class GuaranteeRequest extends DeviceParams {

    @Expose
    @SerializedName("imageUrls")
    public String imageUrls;

    @Expose
    @SerializedName("videoUrl")
    public String videoUrl;
}
