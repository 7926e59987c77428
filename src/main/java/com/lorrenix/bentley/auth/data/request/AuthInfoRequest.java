package com.lorrenix.bentley.auth.data.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * The real-name form (type 1): name, ID number and the uploaded card picture; or the company form
 * (type 2): the company, its papers and, for a user without real name, the person's name and ID.
 */
public class AuthInfoRequest extends DeviceParams {

    @Expose
    @SerializedName("type")
    public int type;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("idNumber")
    public String idNumber;

    @Expose
    @SerializedName("imageUrl")
    public String imageUrl;

    @Expose
    @SerializedName("companyId")
    public Long companyId;

    @Expose
    @SerializedName("companyName")
    public String companyName;

    @Expose
    @SerializedName("companyType")
    public int companyType;

    @Expose
    @SerializedName("city")
    public String city;

    @Expose
    @SerializedName("cityId")
    public int cityId;

    @Expose
    @SerializedName("regionId")
    public int regionId;

    @Expose
    @SerializedName("brandId")
    public String brandId;

    @Expose
    @SerializedName("licenseUrl")
    public String licenseUrl;

    @Expose
    @SerializedName("storeImage1Url")
    public String storeImage1Url;

    @Expose
    @SerializedName("storeImage2Url")
    public String storeImage2Url;

    @Expose
    @SerializedName("cpCardUrl")
    public String cpCardUrl;

    @Expose
    @SerializedName("onJobUrl")
    public String onJobUrl;

    @Expose
    @SerializedName("realName")
    public String realName;

    @Expose
    @SerializedName("idCardNo")
    public String idCardNo;
}
