/*
 * Body for sendAuthorization, giving the document type, the card and the email address. The two
 * numeric fields are primitives and are always sent.
 */
package com.lorrenix.bentley.pay.data.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 把授权书发到邮箱
 */
public class SendAuthorizationRequest extends DeviceParams {
    @Expose
    @SerializedName("authorizationType")
    public int authorizationType;
    @Expose
    @SerializedName("bankcardId")
    public long bankcardId;
    @Expose
    @SerializedName("email")
    public String email;
}
