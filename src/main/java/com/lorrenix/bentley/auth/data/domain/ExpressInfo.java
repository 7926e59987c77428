package com.lorrenix.bentley.auth.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Where the signed guarantee letter is to be sent.
 */
public class ExpressInfo {

    @Expose
    @SerializedName("receiveAddress")
    public String receiveAddress;

    @Expose
    @SerializedName("receiverName")
    public String receiverName;

    @Expose
    @SerializedName("receiverPhone")
    public String receiverPhone;
}
