/*
 * Gson pair of a description and an Integer code; AccountApi.getRoleList returns a list of these.
 */
package com.lorrenix.bentley.account.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorInfo {
    @Expose
    @SerializedName("description")
    public String description;


    @Expose
    @SerializedName("code")
    public Integer code;

}
