/*
 * Body for applyLetter: the pick-up person, pick-up time, a token, the company and the chosen car
 * ids. companyId is boxed, so when it is unset it stays null and default Gson leaves it out
 * instead of sending 0. carIds goes out as a JSON array.
 */
package com.lorrenix.bentley.finance.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

import java.util.List;

public class LetterApplyRequest extends DeviceParams {
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("mobile")
    public String mobile;
    @Expose
    @SerializedName("idNo")
    public String idNo;
    @Expose
    @SerializedName("pickUpTime")
    public String pickUpTime;
    @Expose
    @SerializedName("token")
    public String token;
    @Expose
    @SerializedName("companyId")
    public Integer companyId;
    @Expose
    @SerializedName("companyName")
    public String companyName;
    @Expose
    @SerializedName("carIds")
    public List<Integer> carIds;
}
