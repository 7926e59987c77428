/*
 * Device-parameter request adding an int productType, which defaults to 0.
 */
package com.lorrenix.bentley.entry.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class ProductTypeRequest extends DeviceParams {

    @Expose
    @SerializedName("productType")
    public int productType;
}
