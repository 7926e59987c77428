/*
 * Response of loadStartPage, wrapping the StartPage list read from the startPageList key.
 */
package com.lorrenix.bentley.account.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StartPageList {

    @Expose
    @SerializedName("startPageList")
    public List<StartPage> startPages;
}
