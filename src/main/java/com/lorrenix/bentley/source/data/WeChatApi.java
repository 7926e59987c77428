package com.lorrenix.bentley.source.data;

import com.lorrenix.bentley.entry.domain.BrandInfo;
import com.lorrenix.bentley.entry.domain.SeriesInfo;
import com.lorrenix.bentley.entry.model.ApiEnvelope;
import com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext.SkuNextItem;
import com.lorrenix.bentley.source.data.domain.SearchSuggest;
import com.lorrenix.bentley.source.data.domain.b.GoodsContact;
import com.lorrenix.bentley.source.data.domain.b.UserProfile;
import com.lorrenix.bentley.source.data.domain.a.SearchFilter;
import com.lorrenix.bentley.source.data.domain.a.SearchResultWrapper;
import com.lorrenix.bentley.source.data.request.KeywordGoodsRequest;
import com.lorrenix.bentley.source.data.request.search.SearchRequest;

import rx.Observable;

import retrofit2.http.POST;

import java.util.List;
import java.util.Map;

// weChat 接口
public interface WeChatApi {
	// 获取品牌列表
	@POST("weChat/brandList")
	Observable<ApiEnvelope<List<BrandInfo>>> listWeChatBrands(@retrofit2.http.Body Map<String, Object> payload);

	// 系列
	@POST("weChat/seriesList")
	Observable<ApiEnvelope<List<SeriesInfo>>> listWeChatSeries(@retrofit2.http.Body Map<String, Object> payload);

	// 热门品牌
	@POST("weChat/getHotBrand")
	Observable<ApiEnvelope<List<BrandInfo>>> getHotBrands(@retrofit2.http.Body Map<String, Object> payload);

	// 客服信息
	@POST("common/customerServiceInfo")
	Observable<ApiEnvelope<UserProfile>> getCustomerServiceInfo(@retrofit2.http.Body Map<String, Object> payload);

	// 销售联系人
	@POST("weChat/getGoodsLinkUser")
	Observable<ApiEnvelope<List<GoodsContact>>> getGoodsLinkUser(@retrofit2.http.Body Map<String, Object> payload);

	// 商品详情
	@POST("weChat/getGoodsDetail")
	Observable<ApiEnvelope<SkuNextItem>> getGoodsDetail(@retrofit2.http.Body Map<String, Object> payload);

	// 车源列表
	@POST("weChat/carList")
	Observable<ApiEnvelope<SearchResultWrapper>> getCarFilterList(@retrofit2.http.Body SearchRequest request);

	// 筛选条件
	@POST("weChat/carAggregation")
	Observable<ApiEnvelope<SearchFilter>> getCarAggregation(@retrofit2.http.Body com.lorrenix.bentley.source.data.request.search.SearchFilter request);

	// 搜索联想
	@POST("weChat/suggestWord")
	retrofit2.Call<ApiEnvelope<SearchSuggest>> suggestWord(@retrofit2.http.Body KeywordGoodsRequest request);

}
