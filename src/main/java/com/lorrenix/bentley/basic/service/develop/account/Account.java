/*
 * Gson model for one saved test account. pwd is stored under the JSON key password, and nick
 * defaults to a placeholder when no nickname is set.
 */
package com.lorrenix.bentley.basic.service.develop.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Account implements Serializable {

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("password")
    public String pwd;

    @Expose
    @SerializedName("nick")
    public String nick = "暂无";

    @Expose
    @SerializedName("company")
    public String company;

}
