/*
 * Sends the recipient's name, phone and address on top of the inherited device parameters, each
 * named in the body by its SerializedName.
 */
package com.lorrenix.bentley.auth.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * Who receives the framework agreement papers, and where.
 */
public class AddressRequest extends DeviceParams {

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("phone")
    public String phone;

    @Expose
    @SerializedName("address")
    public String address;
}
