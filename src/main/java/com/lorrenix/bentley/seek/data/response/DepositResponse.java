/*
 * Carries the deposit amount as text, which stays empty when the reply omits it.
 */
package com.lorrenix.bentley.seek.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DepositResponse {
    @Expose
    @SerializedName("deposit")
    public String deposit = "";
}
