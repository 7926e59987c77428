/*
 * Declares the Retrofit service for the quote, search, dealer and subscription endpoints. Each
 * method is an HTTP POST whose single argument becomes the request body through the converter the
 * Retrofit instance is built with. Retrofit generates the implementation, and the relative paths
 * resolve against that instance's base URL. Every method returns an RxJava 1 rx.Observable of the
 * decoded reply. Replies are wrapped in ApiEnvelope, except getAllRecommendCarSort, which uses
 * NestedApiResponse. Four calls send a DeviceSession body: readPmList, indexOrderMsg,
 * queryOrderSetting and getAllRecommendCarSort.
 */
package com.lorrenix.bentley.source.data;

import com.lorrenix.bentley.entry.domain.CarDetail;
import com.lorrenix.bentley.entry.model.ApiEnvelope;
import com.lorrenix.bentley.entry.model.DeviceSession;
import com.lorrenix.bentley.entry.model.NestedApiResponse;
import com.lorrenix.bentley.entry.model.PagedQuery;
import com.lorrenix.bentley.entry.model.PagedResult;
import com.lorrenix.bentley.source.data.domain.AdjustPrice;
import com.lorrenix.bentley.source.data.domain.ContactInfo2;
import com.lorrenix.bentley.source.data.domain.ModelDetailInfo;
import com.lorrenix.bentley.source.data.domain.ModelMessageCount;
import com.lorrenix.bentley.source.data.domain.ModelPrice;
import com.lorrenix.bentley.source.data.domain.ModelPrice2;
import com.lorrenix.bentley.source.data.domain.ModelQuoteInfo;
import com.lorrenix.bentley.source.data.domain.ModelStockInfo;
import com.lorrenix.bentley.source.data.domain.OrderMessage;
import com.lorrenix.bentley.source.data.domain.PartnerInfo;
import com.lorrenix.bentley.source.data.domain.PartnerSummary;
import com.lorrenix.bentley.source.data.domain.Province;
import com.lorrenix.bentley.source.data.domain.PriceGuide;
import com.lorrenix.bentley.source.data.domain.ProvinceVolume;
import com.lorrenix.bentley.source.data.domain.SeriesDetail;
import com.lorrenix.bentley.source.data.domain.SeriesPrice;
import com.lorrenix.bentley.source.data.domain.SeriesPrice2;
import com.lorrenix.bentley.source.data.request.ActivityTagRequest;
import com.lorrenix.bentley.source.data.request.KeywordRequest;
import com.lorrenix.bentley.source.data.request.ModelPageRequest;
import com.lorrenix.bentley.source.data.request.ModelRequest;
import com.lorrenix.bentley.source.data.request.ModelSearchRequest;
import com.lorrenix.bentley.source.data.request.OrderTypeRequest;
import com.lorrenix.bentley.source.data.request.OrderTypeStatusRequest;
import com.lorrenix.bentley.source.data.request.PartnerRequest;
import com.lorrenix.bentley.source.data.request.PhoneRequest;
import com.lorrenix.bentley.source.data.request.ProvinceSeriesRequest;
import com.lorrenix.bentley.source.data.request.PushSwitchRequest;
import com.lorrenix.bentley.source.data.request.SearchPageRequest;
import com.lorrenix.bentley.source.data.request.SeriesListPageRequest;
import com.lorrenix.bentley.source.data.request.SeriesOnlyRequest;
import com.lorrenix.bentley.source.data.request.SeriesPageRequest;
import com.lorrenix.bentley.source.data.request.SeriesRequest;
import com.lorrenix.bentley.source.data.response.FilterOptions;
import com.lorrenix.bentley.source.data.response.PageResult;
import com.lorrenix.bentley.source.data.response.PushSettings;

import retrofit2.http.POST;

import java.util.List;

/**
 * Paged lists use two different wrappers, so a change to one wrapper does not reach the other
 * group. PagedResult wraps a List in quoteListInfo, quoteModelList, queryGoodCar,
 * queryMyOrderModel, queryMyOrderSeries and orderPmList. PageResult wraps the element type in
 * pagePartnerByModelId, pagePartnerBySeriesId, getModelBySeriesPage and listFindPartners.
 * checkCallPhoneNum, readPmList, queryHasOrder, addOrCancelOrder and modifyOrderSetting all decode
 * to a boxed Boolean, so unboxing a null payload throws NullPointerException.
 */
public interface SubscribeApi {

    /**
     * 查看指导价
     */
    @POST("landrover/v1/quote/getModelReferencePrice.json")
    rx.Observable<ApiEnvelope<PriceGuide>> getModelReferencePrice(@retrofit2.http.Body ModelSearchRequest request);

    /**
     * 获取车型报价数据
     */
    @POST("landrover/v1/quote/getQuoteModelData.json")
    rx.Observable<ApiEnvelope<Province>> getQuoteModelData(@retrofit2.http.Body ModelSearchRequest request);

    /**
     * 车型报价列表信息
     */
    @POST("landrover/v1/quote/quoteListInfo.json")
    rx.Observable<ApiEnvelope<PagedResult<List<AdjustPrice>>>> quoteListInfo(@retrofit2.http.Body ModelRequest request);

    /**
     * 车型报价详情
     */
    @POST("landrover/v1/quote/getQuoteModelInfo.json")
    rx.Observable<ApiEnvelope<ModelStockInfo>> getQuoteModelInfo(@retrofit2.http.Body ModelSearchRequest request);

    /**
     * 验证拨打的手机号
     */
    @POST("landrover/v1/quote/checkCallPhoneNum.json")
    rx.Observable<ApiEnvelope<Boolean>> checkCallPhoneNum(@retrofit2.http.Body PhoneRequest request);

    /**
     * 根据车型ID分页查询车商列表
     */
    @POST("landrover/v1/quote/pagePartnerByModelId.json")
    rx.Observable<ApiEnvelope<PageResult<PartnerInfo>>> pagePartnerByModelId(@retrofit2.http.Body ModelPageRequest request);

    /**
     * 查看车系详情
     */
    @POST("landrover/v1/quote/getSeriesDetails.json")
    rx.Observable<ApiEnvelope<SeriesDetail>> getSeriesDetails(@retrofit2.http.Body SeriesRequest request);

    /**
     * 车系报价列表信息
     */
    @POST("landrover/v1/quote/quoteModelList.json")
    rx.Observable<ApiEnvelope<PagedResult<List<ModelQuoteInfo>>>> quoteModelList(@retrofit2.http.Body SeriesOnlyRequest request);

    /**
     * 根据车系获取车商信息
     */
    @POST("landrover/v1/quote/pagePartnerBySeriesId.json")
    rx.Observable<ApiEnvelope<PageResult<PartnerInfo>>> pagePartnerBySeriesId(@retrofit2.http.Body SeriesListPageRequest request);

    /**
     * 根据车系分页查询车型
     */
    @POST("landrover/v1/quote/getModelBySeriesPage.json")
    rx.Observable<ApiEnvelope<PageResult<ModelPrice2>>> getModelBySeriesPage(@retrofit2.http.Body SeriesPageRequest request);

    /**
     * 获取车系销量
     */
    @POST("landrover/v1/quote/getSeriesSales.json")
    rx.Observable<ApiEnvelope<ProvinceVolume>> getSeriesSales(@retrofit2.http.Body ProvinceSeriesRequest request);

    /**
     * 根据车商ID查询联系人
     */
    @POST("landrover/v1/quote/listContractsByPartnerId.json")
    rx.Observable<ApiEnvelope<List<ContactInfo2>>> listContractsByPartnerId(@retrofit2.http.Body PartnerRequest request);

    /**
     * 获取车系数据
     */
    @POST("landrover/v1/quote/getSeriesData.json")
    rx.Observable<ApiEnvelope<SeriesPrice2>> getSeriesData(@retrofit2.http.Body SeriesRequest request);

    /**
     * 查询推荐车
     */
    @POST("landrover/v1/index/queryGoodCar.json")
    rx.Observable<ApiEnvelope<PagedResult<List<CarDetail>>>> queryGoodCar(@retrofit2.http.Body ActivityTagRequest request);

	/**
	 * 搜索跳转入口
	 */
    @POST("landrover/v1/search/jumpEntry.json")
    rx.Observable<ApiEnvelope<ModelDetailInfo>> jumpEntry(@retrofit2.http.Body KeywordRequest request);

    /**
     * 查询我的订阅车型
     */
    @POST("landrover/v1/carOrder/queryMyOrderModel.json")
    rx.Observable<ApiEnvelope<PagedResult<List<ModelPrice>>>> queryMyOrderModel(@retrofit2.http.Body PagedQuery request);

    /**
     * 查询我的订阅车系
     */
    @POST("landrover/v1/carOrder/queryMyOrderSeries.json")
    rx.Observable<ApiEnvelope<PagedResult<List<SeriesPrice>>>> queryMyOrderSeries(@retrofit2.http.Body PagedQuery request);

    /**
     * 查找车商列表
     */
    @POST("landrover/v1/findPartner/list.json")
    rx.Observable<ApiEnvelope<PageResult<PartnerSummary>>> listFindPartners(@retrofit2.http.Body SearchPageRequest pageQuery);

	/**
	 * 获取订阅消息列表(包括车源消息和寻车消息)
	 */
    @POST("landrover/v1/carOrder/orderPmList.json")
    rx.Observable<ApiEnvelope<PagedResult<List<OrderMessage>>>> orderPmList(@retrofit2.http.Body PagedQuery pagedQuery);

    /**
     * 标记订阅消息为已读
     */
    @POST("landrover/v1/carOrder/readPmList.json")
    rx.Observable<ApiEnvelope<Boolean>> readPmList(@retrofit2.http.Body DeviceSession request);

    /**
     * 获取各车型的订阅消息数目
     */
    @POST("landrover/v1/carOrder/indexOrderMsg.json")
    rx.Observable<ApiEnvelope<List<ModelMessageCount>>> indexOrderMsg(@retrofit2.http.Body DeviceSession request);

    /**
     * 查询是否已订阅
     */
    @POST("landrover/v1/carOrder/queryHasOrder.json")
    rx.Observable<ApiEnvelope<Boolean>> queryHasOrder(@retrofit2.http.Body OrderTypeRequest request);

    /**
     * 订阅或取消订阅
     */
    @POST("landrover/v1/carOrder/addOrCancelOrder.json")
    rx.Observable<ApiEnvelope<Boolean>> addOrCancelOrder(@retrofit2.http.Body OrderTypeStatusRequest request);

    /**
     * 推送设置查询
     */
    @POST("landrover/v1/carOrder/queryOrderSetting.json")
    rx.Observable<ApiEnvelope<PushSettings>> queryOrderSetting(@retrofit2.http.Body DeviceSession request);

    /**
     * 推送设置修改
     */
    @POST("landrover/v1/carOrder/modifyOrderSetting.json")
    rx.Observable<ApiEnvelope<Boolean>> modifyOrderSetting(@retrofit2.http.Body PushSwitchRequest request);

    /**
     * 获取所有推荐车排序
     */
    @POST("landrover/v1/index/getAllRecommendCarSort")
    rx.Observable<NestedApiResponse<FilterOptions>> getAllRecommendCarSort(@retrofit2.http.Body DeviceSession request);
}
