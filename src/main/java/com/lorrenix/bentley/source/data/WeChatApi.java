package com.lorrenix.bentley.source.data;

import com.lorrenix.bentley.entry.domain.BrandInfo;
import com.lorrenix.bentley.entry.domain.SeriesInfo;
import com.lorrenix.bentley.entry.model.ApiResponse;
import com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext.SkuNextItem;
import com.lorrenix.bentley.source.data.domain.SearchSuggest;
import com.lorrenix.bentley.source.data.domain.b.GoodsContact;
import com.lorrenix.bentley.source.data.domain.b.UserProfile;
import com.lorrenix.bentley.source.data.domain.wechat.SearchFilter;
import com.lorrenix.bentley.source.data.domain.a.SearchResultWrapper;
import com.lorrenix.bentley.source.data.request.KeywordGoodsRequest;
import com.lorrenix.bentley.source.data.request.wechat.CarAggregationRequest;
import com.lorrenix.bentley.source.data.request.search.SearchRequest;

import g.d_2;

import f.b.o;

import java.util.List;
import java.util.Map;

// weChat 接口
public interface WeChatApi {
	// 获取品牌列表
	@o(a = "weChat/brandList")
	d_2<ApiResponse<List<BrandInfo>>> listWeChatBrands(@f.b.a_2 Map<String, Object> payload);

	// 系列
	@o(a = "weChat/seriesList")
	d_2<ApiResponse<List<SeriesInfo>>> listWeChatSeries(@f.b.a_2 Map<String, Object> payload);

	// 热门品牌
	@o(a = "weChat/getHotBrand")
	d_2<ApiResponse<List<BrandInfo>>> getHotBrands(@f.b.a_2 Map<String, Object> payload);

	// 客服信息
	@o(a = "common/customerServiceInfo")
	d_2<ApiResponse<UserProfile>> getCustomerServiceInfo(@f.b.a_2 Map<String, Object> payload);

	// 销售联系人
	@o(a = "weChat/getGoodsLinkUser")
	d_2<ApiResponse<List<GoodsContact>>> getGoodsLinkUser(@f.b.a_2 Map<String, Object> payload);

	// 商品详情
	@o(a = "weChat/getGoodsDetail")
	d_2<ApiResponse<SkuNextItem>> getGoodsDetail(@f.b.a_2 Map<String, Object> payload);

	// 车源列表
	@o(a = "weChat/carList")
	d_2<ApiResponse<SearchResultWrapper>> getCarFilterList(@f.b.a_2 SearchRequest request);

	// 筛选条件
	@o(a = "weChat/carAggregation")
	d_2<ApiResponse<SearchFilter>> getCarAggregation(@f.b.a_2 CarAggregationRequest request);

	// 搜索联想
	@o(a = "weChat/suggestWord")
	f.b_2<ApiResponse<SearchSuggest>> suggestWord(@f.b.a_2 KeywordGoodsRequest request);

}
