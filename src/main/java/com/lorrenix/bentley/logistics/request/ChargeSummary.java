/*
 * Serializable summary of a quote: transport type, cars, a double total price, start and
 * destination city names, itemized charges and an int chargeCategory. It does not extend
 * DeviceSession, so only these seven fields are mapped.
 */
package com.lorrenix.bentley.logistics.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.logistics.model.KeyValueItem;
import com.lorrenix.bentley.logistics.model.TransportCarInfo;

import java.io.Serializable;
import java.util.List;

public class ChargeSummary implements Serializable {

    @Expose
    @SerializedName(value = "transportType")
    public int transportType;

    /**
     * Java serialization of a ChargeSummary succeeds only if the list implementation and every
     * TransportCarInfo and KeyValueItem in it are serializable as well.
     */
    @Expose
    @SerializedName(value = "carInfoList")
    public List<TransportCarInfo> carInfoList;

    @Expose
    @SerializedName(value = "totalPrice")
    public double totalPrice;

    @Expose
    @SerializedName(value = "startCityName")
    public String startCityName;

    @Expose
    @SerializedName(value = "destinationCityName")
    public String destinationCityName;

    @Expose
    @SerializedName(value = "chargeDetails")
    public List<KeyValueItem> chargeDetails;

    @Expose
    @SerializedName(value = "chargeCategory")
    public int chargeCategory;
}
