/*
 * Common reply envelope that Gson fills from the "success", "code" and "message" keys; absent keys
 * leave false, 0 and null.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApiResponse implements Serializable {

    @Expose
    @SerializedName("success")
    public boolean success;

    @Expose
    @SerializedName("code")
    public int code;

    @Expose
    @SerializedName("message")
    public String message;

}
