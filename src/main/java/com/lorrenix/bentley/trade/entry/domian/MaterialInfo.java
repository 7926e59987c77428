/*
 * Groups a send-list image, a list of material image references and a memo, each filled from the
 * JSON key of the same name.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 材料信息
 */
public class MaterialInfo {
    @Expose
    @SerializedName("sendListImg")
    public String sendListImg;

    @Expose
    @SerializedName("materialImgList")
    public List<String> materialImgList;

    @Expose
    @SerializedName("memo")
    public String memo;
}
