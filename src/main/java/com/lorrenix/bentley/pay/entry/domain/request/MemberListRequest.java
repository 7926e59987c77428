/*
 * Body listing colleagues of one company. companyId is boxed and null until set.
 */
package com.lorrenix.bentley.pay.entry.domain.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 同事列表查询
 */
public class MemberListRequest extends DeviceParams {
    @Expose
    @SerializedName("companyId")
    public Long companyId;
}
