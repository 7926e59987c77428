/*
 * Company profile request body. The Java names differ from the wire keys: companyName is sent as
 * userCorpName, email as emailAddress and avatar as portraitImgs. Change keys only through the
 * annotations.
 */
package com.lorrenix.bentley.request.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class CompanyInfoRequest extends DeviceParams {
    @SerializedName("userCorpName")
    @Expose
    public String companyName;

    @SerializedName("emailAddress")
    @Expose
    public String email;

    @SerializedName("portraitImgs")
    @Expose
    public String avatar;

    @SerializedName("descri")
    @Expose
    public String descri;
}
