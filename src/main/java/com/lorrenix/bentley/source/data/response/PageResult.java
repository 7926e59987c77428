/*
 * Generic Gson-mapped page wrapper: the page count plus one page of records, whose element type T
 * comes from the type given to Gson when parsing.
 */
package com.lorrenix.bentley.source.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageResult<T> {
    @SerializedName("pages")
    @Expose
    public Integer pages;

    @SerializedName("records")
    @Expose
    public List<T> records;
}
