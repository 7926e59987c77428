/*
 * Sends a warehouse id and a car count, both primitives, so unset values go out as 0.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class WarehouseCarRequest extends DeviceParams {

    @Expose
    @SerializedName(value = "takeCarWarehouseId")
    public long takeCarWarehouseId; // 提车仓库ID

    @Expose
    @SerializedName(value = "carNum")
    public int carNum; // 车辆数量
}
