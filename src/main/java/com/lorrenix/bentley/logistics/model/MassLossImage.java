package com.lorrenix.bentley.logistics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One mass-loss photo and its remark, as listed in CarImages.massLossImgs.
 */
public class MassLossImage  {
    @SerializedName("massLossImg")
	@Expose
    public String massLossImg;
    @SerializedName("remark")
	@Expose
    public String remark;
}
