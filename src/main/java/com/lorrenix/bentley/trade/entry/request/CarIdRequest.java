/*
 * Extends DeviceParams with one Gson-exposed carId; as a boxed Long it can be left null, unlike a
 * primitive.
 */
package com.lorrenix.bentley.trade.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class CarIdRequest extends DeviceParams {
    @Expose
    @SerializedName(value = "carId")
    public Long carId;
}
