/*
 * Body for uploadAuthorization. type is a primitive, so an unset request is sent as type 0, and
 * the image goes as a URL only.
 */
package com.lorrenix.bentley.pay.data.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 上传授权书：type 0 授权委托书，1 银行柜台授权书
 */
public class UploadAuthorizationRequest extends DeviceParams {
    @Expose
    @SerializedName("bankcardId")
    public long bankcardId;
    @Expose
    @SerializedName("type")
    public int type;
    @Expose
    @SerializedName("imageUrl")
    public String imageUrl;
}
