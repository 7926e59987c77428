package com.lorrenix.bentley.auth.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A company as the server knows it, or a new one that carries only the name typed in.
 */
public class CompanyInfo implements Serializable {

    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("companyId")
    public Long companyId;

    @Expose
    @SerializedName("companyName")
    public String companyName;

    @Expose
    @SerializedName("creditCode")
    public String creditCode;

    @Expose
    @SerializedName("companyType")
    public int companyType;

    @Expose
    @SerializedName("city")
    public String city;

    @Expose
    @SerializedName("address")
    public String address;

    @Expose
    @SerializedName("brandName")
    public String brandName;

    @Expose
    @SerializedName("vipLevel")
    public String vipLevel;

    @Expose
    @SerializedName("members")
    public List<Member> members;

    @Expose
    @SerializedName("admins")
    public List<Member> admins;

    public String getAddress() {
        return address;
    }

    public String getBrandName() {
        return brandName;
    }

    /**
     * A company the server does not know yet: only its name is fixed, the rest is filled in.
     */
    public boolean isNameLocked() {
        return companyId == null;
    }

    /**
     * A company the server knows: its details and papers are on file.
     */
    public boolean isReadOnly() {
        return companyId != null;
    }

    public static class Member implements Serializable {

        @Expose
        @SerializedName("name")
        public String name;

        @Expose
        @SerializedName("mobile")
        public String mobile;
    }
}
