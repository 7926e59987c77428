/*
 * Body for getLetterList: an account id plus an offset into the list, which stays 0 unless set.
 */
package com.lorrenix.bentley.finance.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class LetterListRequest extends DeviceParams {
    @Expose
    @SerializedName("accountId")
    public String accountId;
    @Expose
    @SerializedName("offset")
    public int offset;
}
