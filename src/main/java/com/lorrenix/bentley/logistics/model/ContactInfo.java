/*
 * Serializable Gson model of a contact person: name, phone and identity number, plus the
 * pickLetterId and imgPickLetter values, each read from the JSON key of the same name.
 */
package com.lorrenix.bentley.logistics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContactInfo implements Serializable {
    //联系人
    @SerializedName("contactName")
    @Expose
    public String contactName;

    //联系电话
    @SerializedName("contactPhone")
    @Expose
    public String contactPhone;

    //委托函id
    @SerializedName("pickLetterId")
    @Expose
    public long pickLetterId;

    //委托函
    @SerializedName("imgPickLetter")
    @Expose
    public String imgPickLetter;
    //联系人身份证号
    @SerializedName("contactIdentityNo")
    @Expose
    public String contactIdentityNo;
}
