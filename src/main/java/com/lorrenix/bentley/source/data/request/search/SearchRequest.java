/*
 * Builds the paged car search request. It takes its criteria from a SearchFilter through convert,
 * and adds the source marker, page size and page number that the filter lacks. comeSource and
 * pageSize are package-private with defaults of 1 and 20, and pageNo starts at 0 until a caller
 * sets it.
 */
package com.lorrenix.bentley.source.data.request.search;

import com.lorrenix.bentley.entry.model.DeviceSession;

import java.io.Serializable;

public class SearchRequest extends DeviceSession implements Serializable {
    public Long modelId;//车系id
    public Long specId;//车型id
    public Long provinceId;//省份id
    public Long sellPriceType;//零售价码
    public String keyWord;//搜索词
    public Long distanceType;//距离范围码
    int comeSource = 1;//来源
    public int[] goodsType ={1};//要包含商品的类型（1为实车，2为期货，3为已售出），可同时包含实车与期货
    int pageSize = 20;//每页数据条数
    public Double longitude;//经度
    public Double latitude;//纬度
    public int pageNo;

    /**
     * Copies the filter's criteria and sessionId onto this request. goodsType is assigned by
     * reference, so both objects then share one array. comeSource, pageSize and pageNo keep
     * whatever values they already had.
     */
    public void convert (SearchFilter searchFilter) {
        this.modelId = searchFilter.modelId;
        this.sellPriceType = searchFilter.sellPriceType;
        this.keyWord = searchFilter.keyWord;
        this.distanceType = searchFilter.distanceType;
        this.goodsType = searchFilter.goodsType;
        this.latitude = searchFilter.latitude;
        this.longitude = searchFilter.longitude;
        this.provinceId = searchFilter.provinceId;
        this.specId = searchFilter.specId;
        this.sessionId = searchFilter.sessionId;
    }
}
