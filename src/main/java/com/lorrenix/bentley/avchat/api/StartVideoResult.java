/*
 * Reply of queryStartVideoResult: the seat staff id, staff sex and status, held as Integer objects
 * so that absent JSON values stay null.
 */
package com.lorrenix.bentley.avchat.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartVideoResult {
    /**
     * 座席人员
     */
    @Expose
    @SerializedName("seatInfoId")
    public String seatInfoId;

    /**
     * 员工性别
     */
    @Expose
    @SerializedName("staffSex")
    public Integer staffSex;

    /**
     * 状态
     */
    @Expose
    @SerializedName("status")
    public Integer status;

}
