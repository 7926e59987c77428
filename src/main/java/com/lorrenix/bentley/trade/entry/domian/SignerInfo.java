/*
 * Carries a signer flag and check-car link read by Gson; isSigner() treats null or any value but 1
 * as false.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignerInfo {

    @Expose
    @SerializedName("isSigner")
    public Integer isSigner;

    @Expose
    @SerializedName("signerCheckCarUrl")
    public String signerCheckCarUrl;

    public boolean isSigner() {
        return isSigner != null && isSigner == 1;
    }

}
