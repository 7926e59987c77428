/*
 * Generic Gson response wrapper holding code and message strings plus a payload of type T under
 * the "data" key.
 */
package com.lorrenix.bentley.entry.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiEnvelope<T> {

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
