/*
 * Request body for the branch-bank search. It adds bank, branch-name and area filters to the
 * inherited DeviceParams fields, and Gson writes each field under its @SerializedName key.
 */
package com.lorrenix.bentley.auth.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 获取支行请求
 */
public class BranchBankRequest extends DeviceParams {

    @Expose
    @SerializedName("bankId")
    public Long bankId; // 银行id

    @Expose
    @SerializedName("bankName")
    public String bankName; // 银行名称

    @Expose
    @SerializedName("branchBankName")
    public String branchBankName; // 支行名称

    @Expose
    @SerializedName("province")
    public String province; // 省

    @Expose
    @SerializedName("city")
    public String city; // 市

}
