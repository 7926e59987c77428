/*
 * Serializable Gson model of a person's certificate: name, number, type, type description and
 * mobile. The helpers give a null-safe type test and an upper-cased number.
 */
package com.lorrenix.bentley.pay.transfer.bank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.StringUtils;

import java.io.Serializable;

public class CertInfo implements Serializable{
    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("certificateNo")
    @Expose
    public String certificateNo;

    @SerializedName("certificateType")
    @Expose
    public Integer certificateType;

    @SerializedName("mobile")
    @Expose
    public String mobile;

    @SerializedName("certificateTypeDesc")
    @Expose
    public String certificateTypeDesc;

    /**
     * True only for type 1. A null certificateType gives false without unboxing.
     */
    public boolean isCertIdentityCard(){
        return certificateType != null && certificateType == 1;
    }

    /**
     * Same rule as BankCardDetail.getCertNoUpper: the number upper-cased, or "" when
     * StringUtils.isNotBlank rejects it.
     */
    public String getCertNo(){
        return StringUtils.isNotBlank(certificateNo) ? certificateNo.toUpperCase() : "";
    }
}
