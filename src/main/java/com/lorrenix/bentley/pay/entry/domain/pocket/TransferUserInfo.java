/*
 * Serializable colleague record. userName and realName are public, while accountDesc is private
 * and exposed only through getAccountDesc, so outside code cannot set it.
 */
package com.lorrenix.bentley.pay.entry.domain.pocket;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 转账对象(同事)
 */
public class TransferUserInfo implements Serializable {
    @Expose
    @SerializedName("userId")
    public Long userId;
    @Expose
    @SerializedName("userName")
    public String userName;
    @Expose
    @SerializedName("realName")
    public String realName;
    @Expose
    @SerializedName("accountDesc")
    private String accountDesc;

    public String getAccountDesc() {
        return accountDesc;
    }
}
