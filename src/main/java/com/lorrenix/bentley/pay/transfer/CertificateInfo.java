/*
 * Serializable Gson model of an identity document's name and numeric type. certificateType is a
 * primitive int, so a missing JSON key reads as 0 rather than null.
 */
package com.lorrenix.bentley.pay.transfer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 证件
 */
public class CertificateInfo implements Serializable{
    @SerializedName("certificateName")
    @Expose
    public String certificateName;

    @SerializedName("certificateType")
    @Expose
    public int certificateType;

}
