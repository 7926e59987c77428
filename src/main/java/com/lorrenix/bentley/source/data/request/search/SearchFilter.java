/*
 * Holds the user's car search criteria on top of the device session it extends. goodsType defaults
 * to a fresh one-element array holding 1 for each instance. SearchRequest.convert copies these
 * fields into a paged request.
 */
package com.lorrenix.bentley.source.data.request.search;

import com.lorrenix.bentley.entry.model.DeviceSession;

import java.io.Serializable;

public class SearchFilter extends DeviceSession implements Serializable {
    public Long modelId;//车系id
    public Long specId;//车型id
    public Long provinceId;//省份id
    public Long sellPriceType;//零售价码
    public String keyWord;//搜索词
    public Long distanceType;//距离范围码
    public int[] goodsType = {1};//要包含商品的类型（1为实车，2为期货，3为已售出），可同时包含实车与期货
    public Double longitude;//经度
    public Double latitude;//纬度
    public Integer aggFieldType;//车型
}
