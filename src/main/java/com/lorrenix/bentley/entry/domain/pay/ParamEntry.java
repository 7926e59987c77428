/*
 * Holds one string key and string value pair that Gson maps from the JSON fields key and value.
 */
package com.lorrenix.bentley.entry.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 键值对参数。
 */

public class ParamEntry {

    @SerializedName(value="key")
    @Expose
    public String key;

    @SerializedName(value="value")
    @Expose
    public String value;

}
