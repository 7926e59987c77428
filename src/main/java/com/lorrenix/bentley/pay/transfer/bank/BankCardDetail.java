/*
 * Gson model of a bank card's full details, including branch, region names, holder and
 * certificate. Two helpers read the certificate fields: one tests the type and one returns the
 * number upper-cased.
 */
package com.lorrenix.bentley.pay.transfer.bank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.StringUtils;

public class BankCardDetail {
    @SerializedName("bankBranch")
    @Expose
    public String bankBranch;
    @SerializedName("city")
    @Expose
    public String city;
    @SerializedName("bankCode")
    @Expose
    public String bankCode;
    @SerializedName("accountName")
    @Expose
    public String accountName;
    @SerializedName("bankAccount")
    @Expose
    public String bankAccount;
    @SerializedName("bankId")
    @Expose
    public Long bankId;
    @SerializedName("bankName")
    @Expose
    public String bankName;
    @SerializedName("certNo")
    @Expose
    public String certNo;
    /**
     * Primitive int, so a missing certType reads as 0 and isIdentityCard then returns false.
     */
    @SerializedName("certType")
    @Expose
    public int certType;
    @SerializedName("phone")
    @Expose
    public String phone;
    @SerializedName("province")
    @Expose
    public String province;
    @SerializedName("county")
    @Expose
    public String county;

    @SerializedName("bankBranchCode")
    @Expose
    public String bankBranchCode;
    @SerializedName("areaId")
    @Expose
    public String areaId;
    @SerializedName("bankNo")
    @Expose
    public String bankNo;
    @SerializedName("sBankCode")
    @Expose
    public String sBankCode;

    public boolean isIdentityCard(){
        return certType == 1;
    }

    /**
     * Upper-cases certNo, so "12345x" becomes "12345X". When StringUtils.isNotBlank rejects it
     * (null or blank), it returns "" instead of null.
     */
    public String getCertNoUpper(){
        return StringUtils.isNotBlank(certNo) ? certNo.toUpperCase() : "";
    }
}
