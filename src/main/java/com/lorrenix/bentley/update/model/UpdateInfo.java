/*
 * Holds the fields of a version-check response, which Gson maps from the JSON names in the
 * annotations.
 */
package com.lorrenix.bentley.update.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateInfo {
    @SerializedName("text")
    @Expose
    public String text;

    @SerializedName("need_update")
    @Expose
    public Integer needUpdate;

    @SerializedName("force_update")
    @Expose
    public Integer forceUpdate;

    @SerializedName("md5")
    @Expose
    public String md5;

    @SerializedName("download")
    @Expose
    public String downloadUrl;

    @SerializedName("version")
    @Expose
    public String version;

    @SerializedName("localApk")
    @Expose
    public boolean localApk;

    @SerializedName("product_version")
    @Expose
    public String productVersion;

    @SerializedName("index_page_url")
    @Expose
    public String indexPageUrl;


    /**
     * The integer flags count as true only when exactly 1; null, 0 or any other value gives false.
     * The null test runs first so unboxing cannot throw.
     */
    public boolean isNeedUpdate() {
        return needUpdate != null && needUpdate == 1;
    }

    public boolean isForceUpdate() {
        return forceUpdate != null && forceUpdate == 1;
    }
}
