/*
 * Request body for a pick-up car order: business type and key, buyer, quantity and memo, pick-up
 * city and warehouse, logistics details and fee, ticket type, purchase way, deposit, loan
 * percentage and preferred pick-up location. Unlike CarOrderRequest it has no validation of its
 * own; bizKey, buyerId and buyNum are primitives that default to 0, while the rest may be null.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class TakeCarOrderRequest extends DeviceParams {

    @Expose
    @SerializedName(value = "bizType")
    public Integer bizType; // 业务类型

    @Expose
    @SerializedName(value = "bizKey")
    public long bizKey;

    @Expose
    @SerializedName(value = "buyerId")
    public long buyerId; // 买家ID

    @Expose
    @SerializedName(value = "buyNum")
    public int buyNum; // 数量

    @Expose
    @SerializedName(value = "memo")
    public String memo; // 留言

    @Expose
    @SerializedName(value = "takeCarCity")
    public String takeCarCity; // 提车城市

    @Expose
    @SerializedName(value = "logisticsDelivery")
    public String logisticsDelivery; // 物流信息

    @Expose
    @SerializedName(value = "logisticsFee")
    public Long logisticsFee; // 物流费用

    /**
     * ticketType is boxed here, so unlike in CarOrderRequest it can be null rather than 0.
     */
    @Expose
    @SerializedName(value = "ticketType")
    public Integer ticketType; // 票种

    @Expose
    @SerializedName(value = "purchaseWay")
    public Integer purchaseWay; // 购买方式

    @Expose
    @SerializedName(value = "earnest")
    public Long earnest; // 订金

    /**
     * An Integer percentage cannot carry a fractional value.
     */
    @Expose
    @SerializedName(value = "loanPercent")
    public Integer loanPercent; // 贷款比例

    @Expose
    @SerializedName(value = "takeCarWarehouseId")
    public Long takeCarWarehouseId;// 提车仓库ID

    @Expose
    @SerializedName(value = "takeCarWarehouseName")
    public String takeCarWarehouseName;// 提车仓库名称

    @Expose
    @SerializedName(value = "expectTakeCarLocation")
    public String expectTakeCarLocation;// 期望提车地点

}
