/*
 * Gson-mapped holder for a single integer that is read or written under the key flag.
 */
package com.lorrenix.bentley.seek.data.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FlagHolder {
    @Expose
    @SerializedName(value = "flag")
    public int flag;
}
