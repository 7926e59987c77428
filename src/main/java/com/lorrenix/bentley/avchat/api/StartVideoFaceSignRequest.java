/*
 * Request body for startVideoFaceSign: business type, business key and seat type strings on top of
 * the DeviceSession type, each sent under a matching JSON key.
 */
package com.lorrenix.bentley.avchat.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

public class StartVideoFaceSignRequest extends DeviceSession {
    /**
     * 工单类型
     */
    @Expose
    @SerializedName("businessType")
    public String businessType;
    /**
     * 业务号
     */
    @Expose
    @SerializedName("businessKey")
    public String businessKey;
    /**
     * 座席类型
     */
    @Expose
    @SerializedName("seatType")
    public String seatType;

}
