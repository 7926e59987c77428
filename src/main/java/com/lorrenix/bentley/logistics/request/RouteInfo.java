/*
 * Describes a route by start and destination city ids and names, county ids, a transport type and
 * the cars to move, extending DeviceSession and implementing Serializable. The ids and
 * transportType are primitive ints, so any left unset is 0.
 */
package com.lorrenix.bentley.logistics.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;
import com.lorrenix.bentley.logistics.model.TransportCarInfo;

import java.io.Serializable;
import java.util.List;

public class RouteInfo extends DeviceSession implements Serializable {

    @Expose
    @SerializedName(value = "startCityId")
    public int startCityId;

    @Expose
    @SerializedName(value = "startCityName")
    public String startCityName;

    @Expose
    @SerializedName(value = "startCountyId")
    public int startCountyId;

    @Expose
    @SerializedName(value = "destinationCityId")
    public int destinationCityId;

    @Expose
    @SerializedName(value = "destinationCityName")
    public String destinationCityName;

    @Expose
    @SerializedName(value = "destinationCountyId")
    public int destinationCountyId;

    @Expose
    @SerializedName(value = "transportType")
    public int transportType;

    /**
     * Java serialization of a RouteInfo works only if this list and each TransportCarInfo in it
     * are serializable.
     */
    @Expose
    @SerializedName(value = "carInfoList")
    public List<TransportCarInfo> carInfoList;
}
