/*
 * Sends shipment images for one order: a single string under sendListImg, a list of strings under
 * materialImgList and a memo, with every image held as a string.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

import java.util.List;

public class ShipmentImagesRequest extends DeviceParams {

    @SerializedName(value = "orderNo")
    @Expose
    public String orderNo;
    @SerializedName(value = "sendListImg")
    @Expose
    public String sendListImg;
    @SerializedName(value = "materialImgList")
    @Expose
    public List<String> materialImgList;
    @SerializedName(value = "memo")
    @Expose
    public String memo;
}
