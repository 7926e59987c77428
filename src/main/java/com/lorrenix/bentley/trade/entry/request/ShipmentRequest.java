/*
 * Describes a car shipment: which car and how many, where it goes from and to, how it is bought,
 * and the start and end warehouse ids. Every field is a boxed type, so any of them can stay null.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * The wire key is depature exactly as annotated, so renaming the Java field is harmless while
 * editing the annotation value changes the JSON.
 */
public class ShipmentRequest extends DeviceParams {

    /*
    * 车的id
    * */
    @SerializedName(value = "carId")
    @Expose
    public Long carId;

    /*
    * 数量
    * */
    @SerializedName(value = "num")
    @Expose
    public Integer num;

    /*
    * 目的地
    * */
    @SerializedName(value = "destination")
    @Expose
    public String destination;

    /*
    * 出发地
    * */
    @SerializedName(value = "depature")
    @Expose
    public String depature;

    /*
    * 购买方式
    * */
    @SerializedName(value = "purchaseWay")
    @Expose
    public Integer purchaseWay;

    /*
    * 起始仓库
    * */
    @SerializedName(value = "startWarehouseId")
    @Expose
    public Long startWarehouseId;

    /*
    * 结束仓库
    * */
    @SerializedName(value = "endWarehouseId")
    @Expose
    public Long endWarehouseId;
}
