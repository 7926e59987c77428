/*
 * Two string fields, mhcParams and mhcToken, that Gson writes under keys of the same names.
 * DeviceParams extends this class.
 */
package com.lorrenix.bentley.entry.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A base class of parameters
 */
public class BaseParams {

    @Expose
    @SerializedName("mhcParams")
    public String mhcParams;

    @Expose
    @SerializedName("mhcToken")
    public String mhcToken;

}
