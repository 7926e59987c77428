package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 修改记录
 */

public class ModifyResultInfo {

    /**
     * 修改的部分
     */
    @Expose
    @SerializedName("section")
    public String section;
    /**
     * 修改后配置
     */
    @Expose
    @SerializedName("modifyResult")
    public CarSpecDetail modifyResult;
    /**
     * 修改记录状态
     */
    @Expose
    @SerializedName("status")
    public Integer status;
    /**
     * 修改时间
     */
    @Expose
    @SerializedName("gmtTxtCreate")
    public Long gmtTxtCreate;
}
