/*
 * Extends SearchHeader with a list of appended notes, each holding a text and an integer type,
 * read from the appendInfoList JSON key.
 */
package com.lorrenix.bentley.seek.model;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.SearchHeader;

public class BidQuoteDetail extends SearchHeader {
    public static final int ACTION_CLICK = 1;

    /**
     * Stays null when the JSON has no appendInfoList key, because no default list is assigned.
     */
    @Expose
    @SerializedName("appendInfoList")
    public ArrayList<AppendInfo> mPvInfoExtras;


    public static class AppendInfo implements Serializable{
        @Expose
        @SerializedName("appendDesc")
        public String appendDesc;
        @Expose
        @SerializedName("appendType")
        public int appendType;
    }

}
