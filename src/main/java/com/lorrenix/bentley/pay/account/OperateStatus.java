/*
 * Holds the activation status and description for the personal and corporate sides, plus amount,
 * subject and end time, all kept as strings without parsing. The two int status fields are read
 * through getters that count only 1 as success. A missing key leaves an int at 0, which reads as
 * not successful.
 */
package com.lorrenix.bentley.pay.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OperateStatus {
    /**
     * 个人开通状态
     **/
    @Expose
    @SerializedName(value = "userOperateStatus")
    public int userOperateStatus;

    /**
     * 个人开通描述
     */
    @Expose
    @SerializedName(value = "userOperateDesc")
    public String userOperateDesc;

    /**
     * 对公开通状态
     */
    @Expose
    @SerializedName(value = "corpOperateStatus")
    public int corpOperateStatus;

    /**
     * 对公开通描述
     */
    @Expose
    @SerializedName(value = "corpOperateDesc")
    public String corpOperateDesc;

    /**
     * 开通金额
     */
    @Expose
    @SerializedName(value = "payMount")
    public String payMount;

    /**
     * 开通项
     */
    @Expose
    @SerializedName(value = "paySubject")
    public String paySubject;

    /**
     * 结束时间
     */
    @Expose
    @SerializedName(value = "endTime")
    public String endTime;


    /**
     * Any status other than 1, including the default 0, returns false.
     */
    public boolean isUserOperateSuccess() {
        return userOperateStatus == 1;
    }

    public boolean isCorpOperateSuccess() {
        return corpOperateStatus == 1;
    }
}
