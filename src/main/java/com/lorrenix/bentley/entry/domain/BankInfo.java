/*
 * Gson model carrying a bank branch's association number and branch name. It also implements
 * Serializable and DomainEntity.
 */
package com.lorrenix.bentley.entry.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BankInfo implements Serializable, DomainEntity {

    @Expose
    @SerializedName("bankAssociationNumber")
    public String bankAssociationNumber; // 联行号

    @Expose
    @SerializedName("branchBankName")
    public String branchBankName; // 支行名


}
