/*
 * Gson request body that adds an app version string, an integer plugin version and a TTID value to
 * the base EntryRequest, defaulting to empty, zero and "android".
 */
package com.lorrenix.bentley.entry.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.EntryRequest;

@Keep
public class CheckPatchRequest extends EntryRequest{

    @SerializedName(value = "appversion")
    @Expose
    public String appversion = "";

    @SerializedName(value = "pluginversion")
    @Expose
    public int pluginversion = 0;

    @SerializedName(value = "TTID")
    @Expose
    public String TTID = "android";
}
