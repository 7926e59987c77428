/*
 * A request body that sends the uploaded image's URL under the JSON key imageUrl, on top of the
 * DeviceParams fields.
 */
package com.lorrenix.bentley.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 服务端识别已上传的身份证图片
 */
public class OcrRequest extends DeviceParams {

    @Expose
    @SerializedName("imageUrl")
    public String imageUrl;
}
