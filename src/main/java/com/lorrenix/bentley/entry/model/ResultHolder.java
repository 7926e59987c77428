/*
 * Single-field Gson wrapper placing a T value under the "result" key; NestedApiResponse uses it.
 */
package com.lorrenix.bentley.entry.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultHolder<T> {

    @Expose
    @SerializedName("result")
    public T result;
}
