package com.lorrenix.bentley.source.data;

import com.lorrenix.bentley.entry.domain.Benchmark;
import com.lorrenix.bentley.entry.domain.Brand;
import com.lorrenix.bentley.entry.domain.BrandFactorySeries;
import com.lorrenix.bentley.entry.domain.CarSku;
import com.lorrenix.bentley.entry.domain.model.Area;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.entry.request.EstimateRequest;
import com.lorrenix.bentley.source.data.domain.ColorOptions;
import com.lorrenix.bentley.source.data.domain.ConfigBlock;
import com.lorrenix.bentley.source.data.domain.ContactInfo;
import com.lorrenix.bentley.source.data.domain.CarPicture;
import com.lorrenix.bentley.source.data.domain.FormalityItem;
import com.lorrenix.bentley.source.data.domain.ModifyResultInfo;
import com.lorrenix.bentley.source.data.domain.SearchResultPage;
import com.lorrenix.bentley.source.data.domain.TextContent;
import com.lorrenix.bentley.source.data.request.BrandIdsRequest;
import com.lorrenix.bentley.source.data.request.BrandSeriesStatusRequest;
import com.lorrenix.bentley.source.data.request.CarActivityTagRequest;
import com.lorrenix.bentley.source.data.request.CarIdListRequest;
import com.lorrenix.bentley.source.data.request.CarIdRequest;
import com.lorrenix.bentley.source.data.request.CarIdsRequest;
import com.lorrenix.bentley.source.data.request.CarInfoRequest;
import com.lorrenix.bentley.source.data.request.CarPartnerRequest;
import com.lorrenix.bentley.source.data.request.CarQuoteRequest;
import com.lorrenix.bentley.source.data.request.CarRequest;
import com.lorrenix.bentley.source.data.request.CarStatusRequest;
import com.lorrenix.bentley.source.data.request.BrandStatusRequest;
import com.lorrenix.bentley.source.data.request.FilterListRequest;
import com.lorrenix.bentley.source.data.request.FilterPageRequest;
import com.lorrenix.bentley.source.data.request.GetTransportPriceRequest;
import com.lorrenix.bentley.source.data.request.MerchantUserRequest;
import com.lorrenix.bentley.source.data.request.ReportRequest;
import com.lorrenix.bentley.source.data.request.SearchFilterRequest;
import com.lorrenix.bentley.source.data.request.SeekModelRequest;
import com.lorrenix.bentley.source.data.request.SkuDetailRequest;
import com.lorrenix.bentley.source.data.request.SkuIdRequest;
import com.lorrenix.bentley.source.data.request.SkuQueryRequest;
import com.lorrenix.bentley.source.data.request.SpecRequest;
import com.lorrenix.bentley.source.data.request.SpecSeriesRequest;
import com.lorrenix.bentley.source.data.request.StatusRequest;
import com.lorrenix.bentley.source.data.request.SwitchCityRequest;
import com.lorrenix.bentley.source.data.request.TaskIdRequest;
import com.lorrenix.bentley.source.data.request.TextRequest;
import com.lorrenix.bentley.source.data.response.BrandsResponse;
import com.lorrenix.bentley.source.data.response.CarParseConfig;
import com.lorrenix.bentley.source.data.response.HomeInfo;
import com.lorrenix.bentley.source.data.response.LastSearchInfo;
import com.lorrenix.bentley.source.data.response.LogisticsInfo;
import com.lorrenix.bentley.source.data.response.MainPageInfo;
import com.lorrenix.bentley.source.data.response.MerchantSearchResponse;
import com.lorrenix.bentley.source.data.response.SearchResults;
import com.lorrenix.bentley.source.data.response.SeekCarInfo;
import com.lorrenix.bentley.source.data.response.SellerMerchantInfoResponse;
import com.lorrenix.bentley.source.data.response.SkuDetailResponse;
import com.lorrenix.bentley.source.data.response.SurplusDaysResponse;

import g.d_2;

import f.b.o;

import java.util.List;

/**
 * 车源相关api
 */
public interface CarApi {
	/**
	 * 白名单校验
	 *
	 * @return ApiResult<CarParseConfig>
	 */
	@o(a = "/v2/txtImport/checkWhiteList.json")
	d_2<ApiResult<CarParseConfig>> checkWhiteList(@f.b.a_2 DeviceParams request);

	/**
	 * This path has no leading slash, unlike most in this interface, so keep the exact form when
	 * editing. The bare ApiResult carries no typed data.
	 */
	@o(a = "v1/tms/saveTransportClue.json")
	d_2<ApiResult> saveTransportClue(@f.b.a_2 EstimateRequest request);

	/**
	 * 查询物流信息
	 *
	 * @param aRequest GetTransportPriceRequest
	 * @return ApiResult<LogisticsInfo>
	 */
	@o(a = "/v1/tms/cityAndTransportInfo.json")
	d_2<ApiResult<LogisticsInfo>> getTransportPrice(@f.b.a_2 GetTransportPriceRequest aRequest);

	/**
	 * 根据任务Id获取发布结果
	 *
	 * @param aRequest 任务Id
	 * @return ApiResult<List<ModifyResultInfo>>
	 */
	@o(a = "/v1/txtImport/getPublishResult.json")
	d_2<ApiResult<List<ModifyResultInfo>>> getPublishResult(@f.b.a_2 TaskIdRequest aRequest);

	/**
	 * 分享车源
	 *
	 * @param request CarIdsRequest
	 */
	@o(a = "/v2/car/share.json")
	d_2<ApiResult<String>> shareCar(@f.b.a_2 CarIdsRequest request);

	/**
	 * 车源详情
	 *
	 * @param request SkuIdRequest
	 */
	@o(a = "/ves4/detail/getDetail.json")
	d_2<SkuDetailResponse> getDetail(@f.b.a_2 SkuIdRequest request);

	/**
	 * 搜索车源
	 *
	 * @param request SearchFilterRequest
	 * @return SearchResultPage
	 */
	@o(a = "/ves3/search/search.json")
	d_2<ApiResult<SearchResultPage>> searchCars(@f.b.a_2 SearchFilterRequest request);

	/**
	 * 获取有车源的品牌列表
	 *
	 * @return ApiResult<List<Brand>>
	 */
	@o(a = "/v1/car/brand/listValid.json")
	d_2<ApiResult<List<Brand>>> listBrands(@f.b.a_2 StatusRequest request);

	/**
	 * 获取 车的颜色
	 *
	 * @return ApiResult<ColorOptions>
	 */
	@o(a = "/v1/car/color/list.json")
	d_2<ApiResult<ColorOptions>> listColors(@f.b.a_2 SpecSeriesRequest request);

	/**
	 * 获取 车的类型
	 *
	 * @return ApiResult<List<FormalityItem>>
	 */
	@o(a = "/v1/car/formality/list.json")
	d_2<ApiResult<List<FormalityItem>>> listFormalities(@f.b.a_2 SpecRequest request);

	/**
	 * 车辆有效期延长
	 *
	 * @param request CarIdRequest
	 * @return ApiResult<SurplusDaysResponse>
	 */
	@o(a = "/v1/car/postponeCarValidTime.json")
	d_2<ApiResult<SurplusDaysResponse>> postponeCarValidTime(@f.b.a_2 CarIdRequest request);

	/**
	 * 获取推荐车源
	 */
	@o(a = "v1/index/getRecommendCar.json")
	d_2<ApiResult<SearchResults>> getRecommendCars(@f.b.a_2 FilterPageRequest aRequest);

	/**
	 * 我的车源列表
	 */
	@o(a = "/v1/car/list.json")
	d_2<ApiResult<MainPageInfo>> listCars(@f.b.a_2 BrandSeriesStatusRequest request);

	/**
	 * 保存车源
	 *
	 * @param request CarInfoRequest
	 * @return ApiResult<SeekCarInfo>
	 */
	@o(a = "/v5/car/save.json")
	d_2<ApiResult<SeekCarInfo>> saveCar(@f.b.a_2 CarInfoRequest request);

	/**
	 * 删除车源
	 *
	 * @param request CarRequest
	 */
	@o(a = "/v1/car/del.json")
	d_2<ApiResult> deleteCar(@f.b.a_2 CarRequest request);

	/**
	 * 车源 上/下架
	 *
	 * @param request CarStatusRequest
	 */
	@o(a = "/v1/car/onSale.json")
	d_2<ApiResult> setCarOnSale(@f.b.a_2 CarStatusRequest request);

	// 品牌系列
	@o(a = "/v1/car/series/listValid.json")
	d_2<ApiResult<List<BrandFactorySeries>>> listSeries(@f.b.a_2 BrandStatusRequest request);

	/**
	 * Shares the /v2/txtImport prefix with checkWhiteList. The bare ApiResult means callers can
	 * only read status and message.
	 */
	@o(a = "/v2/txtImport/submitCarTxt.json")
	d_2<ApiResult> submitCarTxt(@f.b.a_2 TextRequest request);

	// 保存品牌
	@o(a = "/v1/index/saveBrand.json")
	d_2<ApiResult> saveBrand(@f.b.a_2 BrandIdsRequest request);

	/**
	 * 查看车源联系方式
	 *
	 * @param request CarActivityTagRequest
	 */
	@o(a = "/v1/car/viewList.json")
	d_2<ApiResult<List<ContactInfo>>> listCarViews(@f.b.a_2 CarActivityTagRequest request);

	/**
	 * This path has no leading slash, like saveTransportClue and getRecommendCars. The bare
	 * ApiResult returns no typed data.
	 */
	@o(a = "v1/tms/changeCityLog.json")
	d_2<ApiResult> changeCityLog(@f.b.a_2 SwitchCityRequest aRequest);

	/**
	 * 车源调价
	 *
	 * @param request CarQuoteRequest
	 * @return SurplusDaysResponse
	 */
	@o(a = "/v1/car/adjustPrice.json")
	d_2<ApiResult<SurplusDaysResponse>> adjustPrice(@f.b.a_2 CarQuoteRequest request);

	/**
	 * 车辆详情参数
	 *
	 * @param request SkuDetailRequest
	 * @return List<ConfigBlock>
	 */
	@o(a = "/v4/detail/configurations.json")
	d_2<ApiResult<List<ConfigBlock>>> getConfigurations(@f.b.a_2 SkuDetailRequest request);

	/**
	 * 批量处理车源
	 *
	 * @param request CarIdListRequest
	 * @return ApiResult
	 */
	@o(a = "v1/car/batchDeal.json")
	d_2<ApiResult> batchDeal(@f.b.a_2 CarIdListRequest request);

	/**
	 * 按车源条件统计数量
	 *
	 * @param request FilterListRequest
	 * @return ApiResult<Integer>
	 */
	@o(a = "/v1/index/getCountCarByCondition.json")
	d_2<ApiResult<Integer>> countCars(@f.b.a_2 FilterListRequest request);

	/**
	 * 车款图片
	 *
	 * @param request SkuQueryRequest
	 * @return ApiResult<List<CarPicture>>
	 */
	@o(a = "/v4/detail/modelPictures.json")
	d_2<ApiResult<List<CarPicture>>> getModelPictures(@f.b.a_2 SkuQueryRequest request);

	/**
	 * This sits beside saveConsultRecord under /v1/consult but takes a ReportRequest instead of a
	 * CarPartnerRequest.
	 */
	@o(a = "/v1/consult/saveCommentRecord.json")
	d_2<ApiResult> saveCommentRecord(@f.b.a_2 ReportRequest aRequest);

	/**
	 * 提交咨询记录
	 *
	 * @param request CarPartnerRequest
	 */
	@o(a = "/v1/consult/saveConsultRecord.json")
	d_2<ApiResult> saveConsultRecord(@f.b.a_2 CarPartnerRequest request);

	// 保存寻车提醒
	@o(a = "/v1/seekCar/saveSeekRemind.json")
	d_2<ApiResult> saveSeekRemind(@f.b.a_2 SeekModelRequest request);

	/**
	 * 商家列表
	 *
	 * @param request MerchantUserRequest
	 */
	@o(a = "/ves2/merchant/list.json")
	d_2<SellerMerchantInfoResponse> listSellerMerchants(@f.b.a_2 MerchantUserRequest request);

	/**
	 * 个人列表
	 *
	 * @param request MerchantUserRequest
	 */
	@o(a = "/ves2/personal/list.json")
	d_2<MerchantSearchResponse> listPersonalMerchants(@f.b.a_2 MerchantUserRequest request);

	// 完成搬家
	@o(a = "/v1/car/finishMoving.json")
	d_2<ApiResult> finishMoving(@f.b.a_2 DeviceParams aRequest);

	// 帮我买
	@o(a = "/ves4/detail/checkHelpMeBuy.json")
	d_2<ApiResult<String>> checkHelpMeBuy(@f.b.a_2 SkuIdRequest request);


	/**
	 * 搜索车源
	 *
	 * @param request SearchFilterRequest
	 * @return SearchResultPage
	 */
	@o(a = "/ves3/search/search.json")
	d_2<ApiResult<SearchResultPage>> searchCarsAgain(@f.b.a_2 SearchFilterRequest request);
	// 车源数量
	@o(a = "/v1/car/total.json")
	d_2<ApiResult<Integer>> getCarTotal(@f.b.a_2 BrandSeriesStatusRequest request);

	/**
	 * 车源详情
	 *
	 * @param request CarRequest
	 * @return ApiResult<CarSku> 详情
	 */
	@o(a = "/v2/car/detail.json")
	d_2<ApiResult<CarSku>> getCarDetail(@f.b.a_2 CarRequest request);

	/**
	 * Takes only DeviceParams, like finishMoving, and the answer is a plain Integer inside
	 * ApiResult.
	 */
	@o(a = "/v1/car/isMoving.json")
	d_2<ApiResult<Integer>> isMoving(@f.b.a_2 DeviceParams args);

	// 获取车源地区显示规则
	@o(a = "/v1/car/getAreaShowRule.json")
	d_2<ApiResult<Integer>> getAreaShowRule(@f.b.a_2 DeviceParams aRequest);

	// 地区列表
	@o(a = "/v1/car/area/list.json")
	d_2<ApiResult<List<Area>>> listAreas(@f.b.a_2 DeviceParams areaRequest);

	/**
	 * This path has no leading slash and uses the v5 prefix, unlike the neighbouring v1 lookups
	 * that also take DeviceParams.
	 */
	@o(a = "v5/car/getAllBenchMark.json")
	d_2<ApiResult<List<Benchmark>>> getAllBenchMarks(@f.b.a_2 DeviceParams request);

	/**
	 * 品牌车源的气泡展示
	 *
	 * @return ApiResult<List<TextContent>>
	 */
	@o(a = "/v1/brandCar/bubbleShow.json")
	d_2<ApiResult<List<TextContent>>> getBrandBubbles(@f.b.a_2 DeviceParams request);

	// 车源统计信息
	@o(a = "/v1/index/getCarSourceInfo.json")
	d_2<ApiResult<HomeInfo>> getCarSourceInfo(@f.b.a_2 DeviceParams request);

	// 最近搜索
	@o(a = "v1/index/getSearchCarLast.json")
	d_2<ApiResult<LastSearchInfo>> getSearchCarLast(@f.b.a_2 DeviceParams deviceRequest);

	// 品牌接口
	@o(a = "/v1/index/getBrandList.json")
	d_2<ApiResult<BrandsResponse>> getBrandList(@f.b.a_2 DeviceParams request);
}
