/*
 * Carries a numeric type and a message text from a reply; message stays null when absent.
 */
package com.lorrenix.bentley.seek.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusMessageResponse {
    @Expose
    @SerializedName("type")
    public int type;
    @Expose
    @SerializedName("message")
    public String message;
}
