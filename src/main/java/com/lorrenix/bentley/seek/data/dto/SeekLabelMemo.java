/*
 * Payload that attaches label ids and a memo to one seek. The list goes out under the singular key
 * labelId, and both it and memo are null until set.
 */
package com.lorrenix.bentley.seek.data.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

import java.util.List;

public class SeekLabelMemo extends DeviceParams {
    @Expose
    @SerializedName(value = "seekId")
    public long seekId;

    @Expose
    @SerializedName(value = "labelId")
    public List<Long> labelId;

    @Expose
    @SerializedName(value = "memo")
    public String memo;
}
