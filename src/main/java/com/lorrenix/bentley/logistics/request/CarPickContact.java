/*
 * Request body that ties a pick-up contact's name, phone and identity number to a transport order,
 * a car in it and a pickLetterId. The three ids are primitive longs, so an unset one is sent as 0,
 * while unset strings stay null and Gson omits them unless serializeNulls is enabled.
 */
package com.lorrenix.bentley.logistics.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceSession;

public class CarPickContact extends DeviceSession {
    @Expose
    @SerializedName(value = "transportOrderId")
    public long transportOrderId;

    @Expose
    @SerializedName(value = "transportCarId")
    public long transportCarId;

    @Expose
    @SerializedName(value = "contactName")
    public String contactName;

    @Expose
    @SerializedName(value = "contactPhone")
    public String contactPhone;

    @Expose
    @SerializedName(value = "contactIdentityNo")
    public String contactIdentityNo;

    @Expose
    @SerializedName(value = "pickLetterId")
    public long pickLetterId;
}
