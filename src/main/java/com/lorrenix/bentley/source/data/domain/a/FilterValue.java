/*
 * One search filter option, with id, name and num read from JSON by Gson.
 */
package com.lorrenix.bentley.source.data.domain.a;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FilterValue implements java.io.Serializable {
    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("num")
    public int num;

    public boolean selected;

    public FilterValue() {
    }

    public FilterValue(long pId, String pName, int pNum) {
        id = pId;
        name = pName;
        num = pNum;
    }
}
