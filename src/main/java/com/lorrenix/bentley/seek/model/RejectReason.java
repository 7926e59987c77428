/*
 * Reason id and text from JSON; reasonDesc defaults to empty when its key is absent.
 */
package com.lorrenix.bentley.seek.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RejectReason {

    @Expose
    @SerializedName("reasonId")
    public int reasonId;
    @Expose
    @SerializedName("reasonDesc")
    public String reasonDesc = "";
}
