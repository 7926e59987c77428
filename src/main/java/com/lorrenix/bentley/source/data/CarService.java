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
import com.lorrenix.bentley.source.data.domain.PriceAnalysis;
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

import f.b.o;

import java.util.List;

/**
 * Each method maps one server path, given in its annotation, to one request object and one typed
 * reply. The declared reply type decides how the returned data is read, so it must match what the
 * server sends for that path.
 */
public interface CarService {

    /**
     * 查看指导价
     */
    @o(a = "landrover/v1/quote/getModelReferencePrice.json")
    g.d_2<ApiEnvelope<PriceGuide>> getModelReferencePrice(@f.b.a_2 ModelSearchRequest request);

    /**
     * 获取车型报价数据
     */
    @o(a = "landrover/v1/quote/getQuoteModelData.json")
    g.d_2<ApiEnvelope<PriceAnalysis>> getQuoteModelData(@f.b.a_2 ModelSearchRequest request);

    /**
     * 车型报价列表信息
     */
    @o(a = "landrover/v1/quote/quoteListInfo.json")
    g.d_2<ApiEnvelope<PagedResult<List<AdjustPrice>>>> quoteListInfo(@f.b.a_2 ModelRequest request);

    /**
     * 车型报价详情
     */
    @o(a = "landrover/v1/quote/getQuoteModelInfo.json")
    g.d_2<ApiEnvelope<ModelStockInfo>> getQuoteModelInfo(@f.b.a_2 ModelSearchRequest request);

    /**
     * 验证拨打的手机号
     */
    @o(a = "landrover/v1/quote/checkCallPhoneNum.json")
    g.d_2<ApiEnvelope<Boolean>> checkCallPhoneNum(@f.b.a_2 PhoneRequest request);

    /**
     * 根据车型ID分页查询车商列表
     */
    @o(a = "landrover/v1/quote/pagePartnerByModelId.json")
    g.d_2<ApiEnvelope<PageResult<PartnerInfo>>> pagePartnerByModelId(@f.b.a_2 ModelPageRequest request);

    /**
     * 查看车系详情
     */
    @o(a = "landrover/v1/quote/getSeriesDetails.json")
    g.d_2<ApiEnvelope<SeriesDetail>> getSeriesDetails(@f.b.a_2 SeriesRequest request);

    /**
     * 车系报价列表信息
     */
    @o(a = "landrover/v1/quote/quoteModelList.json")
    g.d_2<ApiEnvelope<PagedResult<List<ModelQuoteInfo>>>> quoteModelList(@f.b.a_2 SeriesOnlyRequest request);

    /**
     * 根据车系获取车商信息
     */
    @o(a = "landrover/v1/quote/pagePartnerBySeriesId.json")
    g.d_2<ApiEnvelope<PageResult<PartnerInfo>>> pagePartnerBySeriesId(@f.b.a_2 SeriesListPageRequest request);

    /**
     * 根据车系分页查询车型
     */
    @o(a = "landrover/v1/quote/getModelBySeriesPage.json")
    g.d_2<ApiEnvelope<PageResult<ModelPrice2>>> getModelBySeriesPage(@f.b.a_2 SeriesPageRequest request);

    /**
     * 获取车系销量
     */
    @o(a = "landrover/v1/quote/getSeriesSales.json")
    g.d_2<ApiEnvelope<ProvinceVolume>> getSeriesSales(@f.b.a_2 ProvinceSeriesRequest request);

    /**
     * 根据车商ID查询联系人
     */
    @o(a = "landrover/v1/quote/listContractsByPartnerId.json")
    g.d_2<ApiEnvelope<List<ContactInfo2>>> listContractsByPartnerId(@f.b.a_2 PartnerRequest request);

    /**
     * 获取车系数据
     */
    @o(a = "landrover/v1/quote/getSeriesData.json")
    g.d_2<ApiEnvelope<SeriesPrice2>> getSeriesData(@f.b.a_2 SeriesRequest request);

    /**
     * 查询推荐车
     */
    @o(a = "landrover/v1/index/queryGoodCar.json")
    g.d_2<ApiEnvelope<PagedResult<List<CarDetail>>>> queryGoodCar(@f.b.a_2 ActivityTagRequest request);

	/**
	 * 搜索跳转入口
	 */
    @o(a = "landrover/v1/search/jumpEntry.json")
    g.d_2<ApiEnvelope<ModelDetailInfo>> jumpEntry(@f.b.a_2 KeywordRequest request);

    /**
     * 查询我的订阅车型
     */
    @o(a = "landrover/v1/carOrder/queryMyOrderModel.json")
    g.d_2<ApiEnvelope<PagedResult<List<ModelPrice>>>> queryMyOrderModel(@f.b.a_2 PagedQuery request);

    /**
     * 查询我的订阅车系
     */
    @o(a = "landrover/v1/carOrder/queryMyOrderSeries.json")
    g.d_2<ApiEnvelope<PagedResult<List<SeriesPrice>>>> queryMyOrderSeries(@f.b.a_2 PagedQuery request);

    /**
     * 查找车商列表
     */
    @o(a = "landrover/v1/findPartner/list.json")
    g.d_2<ApiEnvelope<PageResult<PartnerSummary>>> listFindPartners(@f.b.a_2 SearchPageRequest pageQuery);

	/**
	 * 获取订阅消息列表(包括车源消息和寻车消息)
	 */
    @o(a = "landrover/v1/carOrder/orderPmList.json")
    g.d_2<ApiEnvelope<PagedResult<List<OrderMessage>>>> orderPmList(@f.b.a_2 PagedQuery pagedQuery);

    /**
     * 标记订阅消息为已读
     */
    @o(a = "landrover/v1/carOrder/readPmList.json")
    g.d_2<ApiEnvelope<Boolean>> readPmList(@f.b.a_2 DeviceSession request);

    /**
     * 获取各车型的订阅消息数目
     */
    @o(a = "landrover/v1/carOrder/indexOrderMsg.json")
    g.d_2<ApiEnvelope<List<ModelMessageCount>>> indexOrderMsg(@f.b.a_2 DeviceSession request);

    /**
     * 查询是否已订阅
     */
    @o(a = "landrover/v1/carOrder/queryHasOrder.json")
    g.d_2<ApiEnvelope<Boolean>> queryHasOrder(@f.b.a_2 OrderTypeRequest request);

    /**
     * 订阅或取消订阅
     */
    @o(a = "landrover/v1/carOrder/addOrCancelOrder.json")
    g.d_2<ApiEnvelope<Boolean>> addOrCancelOrder(@f.b.a_2 OrderTypeStatusRequest request);

    /**
     * 推送设置查询
     */
    @o(a = "landrover/v1/carOrder/queryOrderSetting.json")
    g.d_2<ApiEnvelope<PushSettings>> queryOrderSetting(@f.b.a_2 DeviceSession request);

    /**
     * 推送设置修改
     */
    @o(a = "landrover/v1/carOrder/modifyOrderSetting.json")
    g.d_2<ApiEnvelope<Boolean>> modifyOrderSetting(@f.b.a_2 PushSwitchRequest request);

    /**
     * 获取所有推荐车排序
     */
    @o(a = "landrover/v1/index/getAllRecommendCarSort")
    g.d_2<NestedApiResponse<FilterOptions>> getAllRecommendCarSort(@f.b.a_2 DeviceSession request);
}
