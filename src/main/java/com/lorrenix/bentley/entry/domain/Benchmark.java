/*
 * Gson pair of a benchmark code and its description. toString returns desc, so lists display the
 * description.
 */
package com.lorrenix.bentley.entry.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Benchmark {
    @Expose
    @SerializedName("benchMark")
    public Integer benchMark;

    @Expose
    @SerializedName("desc")
    public String desc;

    @Override
    public String toString() {
        return desc;
    }
}
