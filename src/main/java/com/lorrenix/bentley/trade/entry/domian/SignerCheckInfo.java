/*
 * Holds one string read from the "signerCheckCarUrl" JSON key, null when the key is absent.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignerCheckInfo {

    @Expose
    @SerializedName("signerCheckCarUrl")
    public String signerCheckCarUrl;

}
