/*
 * Gson wrapper using the same three keys as ApiEnvelope: code, message and a T payload under
 * "data".
 */
package com.lorrenix.bentley.entry.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {

    @Expose
    @SerializedName("code")
    public String code;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("data")
    public T data;

}
