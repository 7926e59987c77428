/*
 * Gson-mapped summary of a partner with its id, name, tag icons and two counts. The counts are
 * primitive ints, so absent values read as 0; ModelDetailInfo.PartnerInfo keeps the same keys
 * boxed.
 */
package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class PartnerSummary {

    //机构id
    @SerializedName("partnerId")
    @Expose
    public Long partnerId;
    //机构名称
    @SerializedName("partnerName")
    @Expose
    public String partnerName;
    //商家标签图片
    @SerializedName("corpTagIcons")
    @Expose
    public List<String> corpTagIcons;
    //剩余车辆数
    @SerializedName("carCount")
    @Expose
    public int carCount;
    //成交量
    @SerializedName("orderCount")
    @Expose
    public int orderCount;
}
