/*
 * Device-parameter request that adds a bannerType integer under the "bannerType" key.
 */
package com.lorrenix.bentley.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class BannerRequest extends DeviceParams {

    @Expose
    @SerializedName("bannerType")
    public Integer bannerType;
}
