/*
 * One work order as listed by queryWorkOrder; isFinished derives the end state that the list
 * adapter uses to hide the call button.
 */
package com.lorrenix.bentley.avchat.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WorkOrder {
    /**
     * Id
     */
    @Expose
    @SerializedName("id")
    public Long id;
    /**
     * 工单类型
     */
    @Expose
    @SerializedName("businessType")
    public String businessType;
    /**
     * 状态 3：完成，4：拒绝
     */
    @Expose
    @SerializedName("status")
    public int status;

    /**
     * 工单号
     */
    @Expose
    @SerializedName("orderNum")
    public String orderNum;

    /**
     * 创建时间
     */
    @Expose
    @SerializedName("gmtCreate")
    public String gmtCreate;

    /**
     * 业务号
     */
    @Expose
    @SerializedName("businessKey")
    public String businessKey;

    /**
     * True only for statuses 3 and 4. A status of 1 counts as unfinished, and so does 0, which the
     * primitive int holds when the key is absent.
     */
    public boolean isFinished() {
        return (status == 3 || status == 4);
    }
}
