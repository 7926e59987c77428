/*
 * Declares the Retrofit service for car-source operations: each method is a POST whose argument is
 * serialized as the request body, and whose reply is emitted by an RxJava 1 Observable. Most
 * replies come wrapped in ApiResult<T>, while getDetail, listSellerMerchants and
 * listPersonalMerchants return their response types directly. CarApiProvider builds instances
 * through ServiceFactory, and callers such as CarListPresenter subscribe to the Observable to run
 * the request. Paths that start with a slash resolve from the host root, and the few without one
 * resolve against the base URL's own path.
 */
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

import rx.Observable;

import retrofit2.http.POST;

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
	@POST("/v2/txtImport/checkWhiteList.json")
	Observable<ApiResult<CarParseConfig>> checkWhiteList(@retrofit2.http.Body DeviceParams request);

	/**
	 * Posts an EstimateRequest to the tms service, and the payload is typed Object rather than a
	 * model class. Unlike getTransportPrice under the same tms prefix, the path has no leading
	 * slash, so Retrofit resolves it against the base URL's path instead of the host root. If the
	 * base URL carries a path, the two tms calls therefore reach different locations.
	 */
	@POST("v1/tms/saveTransportClue.json")
	Observable<ApiResult<Object>> saveTransportClue(@retrofit2.http.Body EstimateRequest request);

	/**
	 * 查询物流信息
	 *
	 * @param aRequest GetTransportPriceRequest
	 * @return ApiResult<LogisticsInfo>
	 */
	@POST("/v1/tms/cityAndTransportInfo.json")
	Observable<ApiResult<LogisticsInfo>> getTransportPrice(@retrofit2.http.Body GetTransportPriceRequest aRequest);

	/**
	 * 根据任务Id获取发布结果
	 *
	 * @param aRequest 任务Id
	 * @return ApiResult<List<ModifyResultInfo>>
	 */
	@POST("/v1/txtImport/getPublishResult.json")
	Observable<ApiResult<List<ModifyResultInfo>>> getPublishResult(@retrofit2.http.Body TaskIdRequest aRequest);

	/**
	 * 分享车源
	 *
	 * @param request CarIdsRequest
	 */
	@POST("/v2/car/share.json")
	Observable<ApiResult<String>> shareCar(@retrofit2.http.Body CarIdsRequest request);

	/**
	 * 车源详情
	 *
	 * @param request SkuIdRequest
	 */
	@POST("/ves4/detail/getDetail.json")
	Observable<SkuDetailResponse> getDetail(@retrofit2.http.Body SkuIdRequest request);

	/**
	 * 搜索车源
	 *
	 * @param request SearchFilterRequest
	 * @return SearchResultPage
	 */
	@POST("/ves3/search/search.json")
	Observable<ApiResult<SearchResultPage>> searchCars(@retrofit2.http.Body SearchFilterRequest request);

	/**
	 * 获取有车源的品牌列表
	 *
	 * @return ApiResult<List<Brand>>
	 */
	@POST("/v1/car/brand/listValid.json")
	Observable<ApiResult<List<Brand>>> listBrands(@retrofit2.http.Body StatusRequest request);

	/**
	 * 获取 车的颜色
	 *
	 * @return ApiResult<ColorOptions>
	 */
	@POST("/v1/car/color/list.json")
	Observable<ApiResult<ColorOptions>> listColors(@retrofit2.http.Body SpecSeriesRequest request);

	/**
	 * 获取 车的类型
	 *
	 * @return ApiResult<List<FormalityItem>>
	 */
	@POST("/v1/car/formality/list.json")
	Observable<ApiResult<List<FormalityItem>>> listFormalities(@retrofit2.http.Body SpecRequest request);

	/**
	 * 车辆有效期延长
	 *
	 * @param request CarIdRequest
	 * @return ApiResult<SurplusDaysResponse>
	 */
	@POST("/v1/car/postponeCarValidTime.json")
	Observable<ApiResult<SurplusDaysResponse>> postponeCarValidTime(@retrofit2.http.Body CarIdRequest request);

	/**
	 * 获取推荐车源
	 */
	@POST("v1/index/getRecommendCar.json")
	Observable<ApiResult<SearchResults>> getRecommendCars(@retrofit2.http.Body FilterPageRequest aRequest);

	/**
	 * 我的车源列表
	 */
	@POST("/v1/car/list.json")
	Observable<ApiResult<MainPageInfo>> listCars(@retrofit2.http.Body BrandSeriesStatusRequest request);

	/**
	 * 保存车源
	 *
	 * @param request CarInfoRequest
	 * @return ApiResult<SeekCarInfo>
	 */
	@POST("/v5/car/save.json")
	Observable<ApiResult<SeekCarInfo>> saveCar(@retrofit2.http.Body CarInfoRequest request);

	/**
	 * 删除车源
	 *
	 * @param request CarRequest
	 */
	@POST("/v1/car/del.json")
	Observable<ApiResult<Object>> deleteCar(@retrofit2.http.Body CarRequest request);

	/**
	 * 车源 上/下架
	 *
	 * @param request CarStatusRequest
	 */
	@POST("/v1/car/onSale.json")
	Observable<ApiResult<Object>> setCarOnSale(@retrofit2.http.Body CarStatusRequest request);

	// 品牌系列
	@POST("/v1/car/series/listValid.json")
	Observable<ApiResult<List<BrandFactorySeries>>> listSeries(@retrofit2.http.Body BrandStatusRequest request);

	/**
	 * Submits a TextRequest under the same txtImport prefix as checkWhiteList and
	 * getPublishResult, and returns an Object payload. No typed task id comes back, while
	 * getPublishResult needs a TaskIdRequest, so that id has to come from elsewhere.
	 */
	@POST("/v2/txtImport/submitCarTxt.json")
	Observable<ApiResult<Object>> submitCarTxt(@retrofit2.http.Body TextRequest request);

	// 保存品牌
	@POST("/v1/index/saveBrand.json")
	Observable<ApiResult<Object>> saveBrand(@retrofit2.http.Body BrandIdsRequest request);

	/**
	 * 查看车源联系方式
	 *
	 * @param request CarActivityTagRequest
	 */
	@POST("/v1/car/viewList.json")
	Observable<ApiResult<List<ContactInfo>>> listCarViews(@retrofit2.http.Body CarActivityTagRequest request);

	/**
	 * Sends a SwitchCityRequest to the tms service with an Object payload. Like saveTransportClue,
	 * getRecommendCars and getAllBenchMarks, its path lacks a leading slash, so it resolves
	 * relative to the base URL's path rather than the host root.
	 */
	@POST("v1/tms/changeCityLog.json")
	Observable<ApiResult<Object>> changeCityLog(@retrofit2.http.Body SwitchCityRequest aRequest);

	/**
	 * 车源调价
	 *
	 * @param request CarQuoteRequest
	 * @return SurplusDaysResponse
	 */
	@POST("/v1/car/adjustPrice.json")
	Observable<ApiResult<SurplusDaysResponse>> adjustPrice(@retrofit2.http.Body CarQuoteRequest request);

	/**
	 * 车辆详情参数
	 *
	 * @param request SkuDetailRequest
	 * @return List<ConfigBlock>
	 */
	@POST("/v4/detail/configurations.json")
	Observable<ApiResult<List<ConfigBlock>>> getConfigurations(@retrofit2.http.Body SkuDetailRequest request);

	/**
	 * 批量处理车源
	 *
	 * @param request CarIdListRequest
	 * @return ApiResult
	 */
	@POST("v1/car/batchDeal.json")
	Observable<ApiResult<Object>> batchDeal(@retrofit2.http.Body CarIdListRequest request);

	/**
	 * 按车源条件统计数量
	 *
	 * @param request FilterListRequest
	 * @return ApiResult<Integer>
	 */
	@POST("/v1/index/getCountCarByCondition.json")
	Observable<ApiResult<Integer>> countCars(@retrofit2.http.Body FilterListRequest request);

	/**
	 * 车款图片
	 *
	 * @param request SkuQueryRequest
	 * @return ApiResult<List<CarPicture>>
	 */
	@POST("/v4/detail/modelPictures.json")
	Observable<ApiResult<List<CarPicture>>> getModelPictures(@retrofit2.http.Body SkuQueryRequest request);

	/**
	 * Posts a ReportRequest under the consult prefix shared with saveConsultRecord, which takes a
	 * CarPartnerRequest instead. Both return an Object payload, so only the ApiResult envelope
	 * carries usable status.
	 */
	@POST("/v1/consult/saveCommentRecord.json")
	Observable<ApiResult<Object>> saveCommentRecord(@retrofit2.http.Body ReportRequest aRequest);

	/**
	 * 提交咨询记录
	 *
	 * @param request CarPartnerRequest
	 */
	@POST("/v1/consult/saveConsultRecord.json")
	Observable<ApiResult<Object>> saveConsultRecord(@retrofit2.http.Body CarPartnerRequest request);

	// 保存寻车提醒
	@POST("/v1/seekCar/saveSeekRemind.json")
	Observable<ApiResult<Object>> saveSeekRemind(@retrofit2.http.Body SeekModelRequest request);

	/**
	 * 商家列表
	 *
	 * @param request MerchantUserRequest
	 */
	@POST("/ves2/merchant/list.json")
	Observable<SellerMerchantInfoResponse> listSellerMerchants(@retrofit2.http.Body MerchantUserRequest request);

	/**
	 * 个人列表
	 *
	 * @param request MerchantUserRequest
	 */
	@POST("/ves2/personal/list.json")
	Observable<MerchantSearchResponse> listPersonalMerchants(@retrofit2.http.Body MerchantUserRequest request);

	// 完成搬家
	@POST("/v1/car/finishMoving.json")
	Observable<ApiResult<Object>> finishMoving(@retrofit2.http.Body DeviceParams aRequest);

	// 帮我买
	@POST("/ves4/detail/checkHelpMeBuy.json")
	Observable<ApiResult<String>> checkHelpMeBuy(@retrofit2.http.Body SkuIdRequest request);


	/**
	 * 搜索车源
	 *
	 * @param request SearchFilterRequest
	 * @return SearchResultPage
	 */
	@POST("/ves3/search/search.json")
	Observable<ApiResult<SearchResultPage>> searchCarsAgain(@retrofit2.http.Body SearchFilterRequest request);
	// 车源数量
	@POST("/v1/car/total.json")
	Observable<ApiResult<Integer>> getCarTotal(@retrofit2.http.Body BrandSeriesStatusRequest request);

	/**
	 * 车源详情
	 *
	 * @param request CarRequest
	 * @return ApiResult<CarSku> 详情
	 */
	@POST("/v2/car/detail.json")
	Observable<ApiResult<CarSku>> getCarDetail(@retrofit2.http.Body CarRequest request);

	/**
	 * Sends only DeviceParams and returns an Integer payload. It shares the car prefix and body
	 * type with finishMoving, getAreaShowRule and listAreas.
	 */
	@POST("/v1/car/isMoving.json")
	Observable<ApiResult<Integer>> isMoving(@retrofit2.http.Body DeviceParams args);

	// 获取车源地区显示规则
	@POST("/v1/car/getAreaShowRule.json")
	Observable<ApiResult<Integer>> getAreaShowRule(@retrofit2.http.Body DeviceParams aRequest);

	// 地区列表
	@POST("/v1/car/area/list.json")
	Observable<ApiResult<List<Area>>> listAreas(@retrofit2.http.Body DeviceParams areaRequest);

	/**
	 * Fetches the whole Benchmark list with only DeviceParams as the body. The path has no leading
	 * slash, so it resolves relative to the base URL's path.
	 */
	@POST("v5/car/getAllBenchMark.json")
	Observable<ApiResult<List<Benchmark>>> getAllBenchMarks(@retrofit2.http.Body DeviceParams request);

	/**
	 * 品牌车源的气泡展示
	 *
	 * @return ApiResult<List<TextContent>>
	 */
	@POST("/v1/brandCar/bubbleShow.json")
	Observable<ApiResult<List<TextContent>>> getBrandBubbles(@retrofit2.http.Body DeviceParams request);

	// 车源统计信息
	@POST("/v1/index/getCarSourceInfo.json")
	Observable<ApiResult<HomeInfo>> getCarSourceInfo(@retrofit2.http.Body DeviceParams request);

	// 最近搜索
	@POST("v1/index/getSearchCarLast.json")
	Observable<ApiResult<LastSearchInfo>> getSearchCarLast(@retrofit2.http.Body DeviceParams deviceRequest);

	// 品牌接口
	@POST("/v1/index/getBrandList.json")
	Observable<ApiResult<BrandsResponse>> getBrandList(@retrofit2.http.Body DeviceParams request);
}
