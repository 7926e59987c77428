package com.lorrenix.bentley.source.data.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 车辆具体配置
 */

public class CarSpecDetail {
    /**
     * 外观ID
     */
    @Expose
    @SerializedName("facadeId")
    public Long facadeId;
    /**
     * 外观
     */
    @Expose
    @SerializedName("facadeStr")
    public String facadeStr;
    /**
     * 具体车型
     */
    @Expose
    @SerializedName("modelStr")
    public String modelStr;
    /**
     * 配置规格ID
     */
    @Expose
    @SerializedName("trimId")
    public Long trimId;
    /**
     * 配置规格
     */
    @Expose
    @SerializedName("trimStr")
    public String trimStr;
    /**
     * 规格
     */
    @Expose
    @SerializedName("specStr")
    public String specStr;
    /**
     * 车架号
     */
    @Expose
    @SerializedName("frameNo")
    public String frameNo;
    /**
     * 备注
     */
    @Expose
    @SerializedName("remark")
    public String remark;
    /**
     * 指导价
     */
    @Expose
    @SerializedName("guidePrice")
    public String guidePrice;
    /**
     * 售价
     */
    @Expose
    @SerializedName("priceStr")
    public String priceStr;
    /**
     * 调价方式
     */
    @Expose
    @SerializedName("priceAdjustWay")
    public Integer priceAdjustWay;
    /**
     * 调价信息
     */
    @Expose
    @SerializedName("priceAdjustVal")
    public String priceAdjustVal;
}
