package com.lorrenix.bentley.seek.data;

import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.entry.model.PagedQuery;
import com.lorrenix.bentley.seek.data.dto.AreaListResponse;
import com.lorrenix.bentley.seek.data.dto.BidRequest;
import com.lorrenix.bentley.seek.data.dto.BrandListResponse;
import com.lorrenix.bentley.seek.data.dto.CarPublishRequest;
import com.lorrenix.bentley.seek.data.dto.FlagHolder;
import com.lorrenix.bentley.seek.data.dto.KeywordFilters;
import com.lorrenix.bentley.seek.data.dto.ModelRef;
import com.lorrenix.bentley.seek.data.dto.ModelRequest;
import com.lorrenix.bentley.seek.data.dto.OrderDeposit;
import com.lorrenix.bentley.seek.data.dto.PriceAdjustRequest;
import com.lorrenix.bentley.seek.data.dto.QuoteRequest;
import com.lorrenix.bentley.seek.data.dto.SeekComment;
import com.lorrenix.bentley.seek.data.dto.SeekFilters;
import com.lorrenix.bentley.seek.data.dto.SeekIdRequest;
import com.lorrenix.bentley.seek.data.dto.SeekLabelMemo;
import com.lorrenix.bentley.seek.data.dto.SeekLocation;
import com.lorrenix.bentley.seek.data.dto.SeekPhone;
import com.lorrenix.bentley.seek.data.dto.SeekQuote;
import com.lorrenix.bentley.seek.data.dto.SeekReason;
import com.lorrenix.bentley.seek.data.dto.SeekRef;
import com.lorrenix.bentley.seek.data.response.BidListResponse;
import com.lorrenix.bentley.seek.data.response.BrandAreaResponse;
import com.lorrenix.bentley.seek.data.response.CarSeekDetailResponse;
import com.lorrenix.bentley.seek.data.response.CarSeekResponse;
import com.lorrenix.bentley.seek.data.response.CityResponse;
import com.lorrenix.bentley.seek.data.response.ClueCountResponse;
import com.lorrenix.bentley.seek.data.response.ClueResponse;
import com.lorrenix.bentley.seek.data.response.DepositResponse;
import com.lorrenix.bentley.seek.data.response.EmptyResponse;
import com.lorrenix.bentley.seek.data.response.OrderInfoResponse;
import com.lorrenix.bentley.seek.data.response.OrderNoResponse;
import com.lorrenix.bentley.seek.data.response.OrderPayResponse;
import com.lorrenix.bentley.seek.data.response.PayResultResponse;
import com.lorrenix.bentley.seek.data.response.PriceRangeResponse;
import com.lorrenix.bentley.seek.data.response.ReceivePointResponse;
import com.lorrenix.bentley.seek.data.response.SeekInfoResponse;
import com.lorrenix.bentley.seek.data.response.SeekPublishBidInitResponse;
import com.lorrenix.bentley.seek.data.response.StatusMessageResponse;
import com.lorrenix.bentley.seek.data.response.ValidDateResponse;
import com.lorrenix.bentley.seek.model.LabelData;
import com.lorrenix.bentley.seek.model.RejectReason;
import com.lorrenix.bentley.seek.model.SearchResult;
import com.lorrenix.bentley.seek.model.SeekListItem;
import com.lorrenix.bentley.seek.model.SeekMobileInfo;
import com.lorrenix.bentley.seek.model.SeekQuotaStatus;
import com.lorrenix.bentley.seek.model.SeekViewer;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import java.util.List;

/**
 * 寻车服务接口
 */
public interface SeekApi {
    /**
     * 获取签约车组
     */
    @POST(value = "/v2/seekCar/getReceiveBrand.json")
    Observable<ApiResult<BrandAreaResponse>> getReceiveBrand(@Body DeviceParams requestParams);

    /**
     * 查询新线索数量
     */
    @POST("/v1/seekCar/newClueNum.json")
    Observable<ApiResult<ClueCountResponse>> getNewClueNum(@Body DeviceParams params);

    /**
     * 更新我的线索
     */
    @POST("/v2/seekCar/updateMyClue.json")
    Observable<ApiResult<Object>> updateMyClue(@Body DeviceParams params);

    /**
     * 提交签约车组
     */
    @POST("/v2/seekCar/pushBrand.json")
    Observable<ApiResult<Object>> pushBrand(@Body BrandListResponse brandListResponse);

    /**
     * 提交签约区域
     */
    @POST("/v1/seekCar/pushArea.json")
    Observable<ApiResult<Object>> pushArea(@Body AreaListResponse areaListResponse);

    /**
     * 获取站内状态
     */
    @POST("/v2/seekCar/getInstationStatus.json")
    Observable<ApiResult<SeekQuotaStatus>> getInstationStatus(@Body SeekRef requestParams);

    /**
     * 获取我的红点
     */
    @POST("/v1/seekCarCommon/myRedPoint.json")
    Observable<ApiResult<ReceivePointResponse>> getMyRedPoint(@Body DeviceParams requestParams);

    /**
     * 获取我的线索列表
     */
    @POST("/v1/seekCarBid/myClueList.json")
    Observable<ApiResult<ClueResponse>> listMyClues(@Body PagedQuery requestParams);

    /**
     * 初始化寻车报价
     */
    @POST("/v1/seekCar/seekCarInitQuotePrice.json")
    Observable<ApiResult<ValidDateResponse>> initSeekCarQuotePrice(@Body SeekIdRequest requestParams);

    /**
     * 获取我的寻车列表
     */
    @POST("/v2/seekCarBid/mySeekCarList.json")
    Observable<ApiResult<SearchResult>> listMySeekCars(@Body SeekFilters searchRequestParams);

    /**
     * 保存寻车报价
     */
    @POST("/v4/seekCar/saveSeekQuote.json")
    Observable<ApiResult<Object>> saveSeekQuote(@Body QuoteRequest requestParams);

    /**
     * 获取寻车单的报价列表
     */
    @POST("/v2/seekCar/getQuoteList.json")
    Observable<ApiResult<List<com.lorrenix.bentley.seek.model.SeekQuote>>> listQuotes(@Body SeekRef requestParams);

    /**
     * 置顶寻车单
     */
    @POST("/v1/seekCar/topSeekCar.json")
    Observable<ApiResult<FlagHolder>> topSeekCar(@Body SeekIdRequest requestParams);

    /**
     * 保存电话记录
     */
    @POST("/v1/seekCar/savePhoneRecord.json")
    Observable<ApiResult<Object>> savePhoneRecord(@Body SeekPhone requestParams);

    /**
     * 初始化对寻车单的出价报价
     */
    @POST("/v3/seekCarBid/seekCarBidInitQuotePrice.json")
    Observable<ApiResult<SeekPublishBidInitResponse>> initSeekCarBidQuotePrice(@Body SeekIdRequest requestParams);

    /**
     * 获取寻车单的具体信息
     */
    @POST("/v4/seekCarBid/seekCarDetails.json")
    Observable<ApiResult<SeekInfoResponse>> getSeekCarDetails(@Body SeekIdRequest requestParams);

    /**
     * 获取出价列表
     */
    @POST("/v3/seekCarBid/seekCarBidPriceList.json")
    Observable<ApiResult<BidListResponse>> listSeekCarBidPrices(@Body SeekIdRequest requestParams);

    /**
     * 寻车单报价
     */
    @POST("/v3/seekCarBid/seekCarBidQuotePrice.json")
    Observable<ApiResult<PayResultResponse>> quoteSeekCarBid(@Body BidRequest requestParams);

    /**
     * 初始化修改押金
     */
    @POST("/v1/seekCarBid/initModifyDeposit.json")
    Observable<ApiResult<PriceRangeResponse>> initModifyDeposit(@Body ModelRef maiCoModelId);

    /**
     * 按车型查询押金
     */
    @POST("/v1/seekCarBid/getDepositByModel.json")
    Observable<ApiResult<DepositResponse>> getDepositByModel(@Body ModelRequest requestParams);

    /**
     * 添加押金
     */
    @POST("/v1/seekCarBid/addDeposit.json")
    Observable<ApiResult<OrderPayResponse>> addDeposit(@Body OrderDeposit requestParams);

    /**
     * 计算距离
     */
    @POST("/v1/seekCarBid/calculateDistance.json")
    Observable<ApiResult<StatusMessageResponse>> calculateDistance(@Body SeekLocation requestParams);

    /**
     * 保存评论记录
     */
    @POST("/v1/seekCar/saveCommentRecord.json")
    Observable<ApiResult<Object>> saveCommentRecord(@Body SeekComment requestParams);

    /**
     * 获取结束原因列表
     */
    @POST("/v1/seekCarCommon/finishReasonsList.json")
    Observable<ApiResult<List<RejectReason>>> listFinishReasons(@Body DeviceParams requestParams);

    /**
     * 确认结束
     */
    @POST("/v1/seekCar/confirmFinish.json")
    Observable<ApiResult<Object>> confirmFinish(@Body SeekReason requestParams);

    /**
     * 获取查看者列表
     */
    @POST("/v2/seekCar/viewerList.json")
    Observable<ApiResult<List<SeekViewer>>> listViewers(@Body SeekRef requestParams);

    /**
     * 获取手机号状态
     */
    @POST("/v1/seekCar/getMobileStatus.json")
    Observable<ApiResult<SeekMobileInfo>> getMobileStatus(@Body SeekRef requestParams);

    /**
     * 获取寻车广场列表
     */
    @POST("/v1/seekCarBid/seekCarSquareList.json")
    Observable<ApiResult<SearchResult>> listSeekCarSquare(@Body KeywordFilters requestParams);

    /**
     * 获取我发布的报价列表
     */
    @POST("/v1/seekCarBid/myPublishQuoteList.json")
    Observable<ApiResult<List<SeekListItem>>> listMyPublishQuotes(@Body PagedQuery requestParams);

    /**
     * 发布寻车
     */
    @POST("/v3/seekCar/publishSeekCar.json")
    Observable<ApiResult<CarSeekDetailResponse>> publishSeekCar(@Body CarPublishRequest requestParams);

    /**
     * 初始化寻车发布
     */
    @POST("/v1/seekCar/initPublishSeekCar.json")
    Observable<ApiResult<CityResponse>> initPublishSeekCar(@Body DeviceParams requestParams);

    /**
     * 再次发布
     */
    @POST("/v1/seekCar/publishAgain.json")
    Observable<ApiResult<EmptyResponse>> publishAgain(@Body SeekIdRequest requestParams);

    /**
     * 发布寻车出价
     */
    @POST("/v2/seekCarBid/publishSeekCarBid.json")
    Observable<ApiResult<PayResultResponse>> publishSeekCarBid(@Body CarPublishRequest requestParams);

    /**
     * 同意成交
     */
    @POST("/v1/seekCarBid/agreeDeal.json")
    Observable<ApiResult<OrderNoResponse>> agreeDeal(@Body SeekQuote requestParams);

    /**
     * 获取我的出价报价详情
     */
    @POST("/v1/seekCarBid/myBidQuoteDetails.json")
    Observable<ApiResult<CarSeekResponse>> getMyBidQuoteDetails(@Body SeekIdRequest requestParams);

    /**
     * 修改期望价格
     */
    @POST("/v2/seekCarBid/seekCarBidAdjExpPrice.json")
    Observable<ApiResult<Object>> adjustExpPrice(@Body PriceAdjustRequest requestParams);

    /**
     * 取消出价报价
     */
    @POST("/v1/seekCarBid/seekCarBidQuoCancel.json")
    Observable<ApiResult<Object>> cancelSeekCarBidQuote(@Body SeekIdRequest requestParams);

    /**
     * 获取我收到的报价列表
     */
    @POST("/v1/seekCarBid/myReceiveQuoteList.json")
    Observable<ApiResult<List<SeekListItem>>> listMyReceiveQuotes(@Body PagedQuery requestParams);

    /**
     * 取消寻车出价
     */
    @POST("/v1/seekCarBid/seekCarBidCancel.json")
    Observable<ApiResult<Object>> cancelSeekCarBid(@Body SeekIdRequest requestParams);

    /**
     * 准备贷款
     */
    @POST("/v1/seekCar/prepareLoan.json")
    Observable<ApiResult<OrderInfoResponse>> prepareLoan(@Body SeekIdRequest requestParams);

    /**
     * 准备安全交易
     */
    @POST("/v1/seekCar/prepareSecureTrans.json")
    Observable<ApiResult<OrderInfoResponse>> prepareSecureTrans(@Body SeekIdRequest requestParams);

    /**
     * 获取寻车报告标签列表
     */
    @POST("/v1/seekCar/getSeekReportLabelList.json")
    Observable<ApiResult<List<LabelData>>> listSeekReportLabels(@Body DeviceParams requestParams);

    /**
     * 保存寻车报告
     */
    @POST("/v1/seekCar/saveSeekReport.json")
    Observable<ApiResult<Object>> saveSeekReport(@Body SeekLabelMemo requestParams);
}
