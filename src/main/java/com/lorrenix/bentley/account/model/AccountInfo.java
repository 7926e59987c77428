/*
 * Gson model for one account row returned by listAccounts. status and position are boxed Integers,
 * so they stay null when the JSON omits them, and are compared with the STATUS_ and POSITION_
 * constants below.
 */
package com.lorrenix.bentley.account.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountInfo implements Serializable{

    // 待认证
    public static final int STATUS_PENDING = 0;
    // 认证通过
    public static final int STATUS_ADOPT = 1;
    // 已拒绝
    public static final int STATUS_REJECT = -1;

    /**
     * Position codes for the position field, matched the same way the status codes match status.
     */
    public static final int POSITION_MANAGER = 1;
    public static final int POSITION_SUPERVISOR = 2;
    public static final int POSITION_STAFF = 3;
    public static final int POSITION_PROCURE = 4;

    @Expose
    @SerializedName("realName")
    public String realName;
	
    @Expose
    @SerializedName("userId")
    public Long userId;
	
    @Expose
    @SerializedName("status")
    public Integer status;
	
    @Expose
    @SerializedName("words")
    public String words;
	
    @Expose
    @SerializedName("mobile")
    public String mobile;
	
	@Expose
	@SerializedName("position")
    public Integer position;
	
	@Expose
	@SerializedName("positionDes")
    public String positionDes;
}
