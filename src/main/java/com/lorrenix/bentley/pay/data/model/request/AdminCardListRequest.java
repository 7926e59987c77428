package com.lorrenix.bentley.pay.data.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 银行卡代扣: 管理的银行卡列表
 */
public class AdminCardListRequest extends DeviceParams {
}
