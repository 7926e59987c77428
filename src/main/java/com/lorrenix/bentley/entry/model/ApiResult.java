/*
 * Gson wrapper for replies keyed errDesc, resultCode and result, the last of which holds the T
 * payload.
 */
package com.lorrenix.bentley.entry.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResult<T> {

    @Expose
    @SerializedName("errDesc")
    public String mErrDesc;

    @Expose
    @SerializedName("resultCode")
    public String mResultCode;

    @Expose
    @SerializedName("result")
    public T result;
}
