/*
 * Gson model of a check reply holding a pass code and a redirect URL.
 */
package com.lorrenix.bentley.entry.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckResult2 {
    @Expose
    @SerializedName(value = "targetUrl")
    public String targetUrl;   // 返回的跳转地址

    /**
     * 校验状态值：
     * 1: 检查通过，其他: 不通过
     */
    @Expose
    @SerializedName(value = "checkResult")
    public Integer checkResult;

    /**
     * Checks for null before unboxing. A missing checkResult, or any value but 1, gives false.
     */
    public boolean isCheckPassed () {
        return null != checkResult && checkResult == 1;
    }
}
