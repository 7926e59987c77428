/*
 * Declares the logistics backend calls as a Retrofit interface: every method POSTs its argument as
 * the request body and returns an RxJava Observable of the parsed response. Most responses come
 * wrapped in ApiResult with a typed payload; queryFreightDetail instead returns
 * OrderExtraInfo<ChargeSummary> and queryFreight an untyped ApiResult. DataServiceProvider obtains
 * an implementation from ServiceFactory, and each request is sent when its Observable is
 * subscribed.
 */
package com.lorrenix.bentley.logistics.data;

import com.lorrenix.bentley.entry.domain.CategoryInfo;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.entry.model.DeviceSession;
import com.lorrenix.bentley.logistics.model.CarImages;
import com.lorrenix.bentley.logistics.model.ContactInfo;
import com.lorrenix.bentley.logistics.model.LocationGroups;
import com.lorrenix.bentley.logistics.model.OrderExtraInfo;
import com.lorrenix.bentley.logistics.model.OrderInfo;
import com.lorrenix.bentley.logistics.model.PriceInfo;
import com.lorrenix.bentley.logistics.model.TransportCarDetail;
import com.lorrenix.bentley.logistics.model.TransportOrder;
import com.lorrenix.bentley.logistics.home.HomeConfig;
import com.lorrenix.bentley.logistics.request.ArriveInfo;
import com.lorrenix.bentley.logistics.request.CarAcceptRequest;
import com.lorrenix.bentley.logistics.request.CarIdRequest;
import com.lorrenix.bentley.logistics.request.CarOrderRef;
import com.lorrenix.bentley.logistics.request.CarPickContact;
import com.lorrenix.bentley.logistics.request.ChargeSummary;
import com.lorrenix.bentley.logistics.request.LocationStatus;
import com.lorrenix.bentley.logistics.request.OrderSubmitForm;
import com.lorrenix.bentley.logistics.request.ProvinceRequest;
import com.lorrenix.bentley.logistics.request.RouteInfo;
import com.lorrenix.bentley.logistics.request.StatusPageQuery;
import com.lorrenix.bentley.logistics.request.TransportFormIdRequest;
import com.lorrenix.bentley.logistics.request.TransportFormInfo;
import com.lorrenix.bentley.logistics.request.TransportFormNo;
import com.lorrenix.bentley.logistics.request.TypeCodeRequest;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import java.util.ArrayList;
import java.util.List;

public interface LogisticsDataService {

    /**
     * 首页数据
     **/
    @POST("v1/homePage/home.json")
    Observable<ApiResult<HomeConfig>> getHomeData(@Body DeviceSession deviceSession);

    /**
     * 查询是否有新的tms订单
     */
    @POST("v2/transportForm/queryNewTmsOrderAttention.json")
    Observable<ApiResult<String>> getExpandText(@Body DeviceParams deviceParams);

    /**
     * Submits an order form; the response payload is a PriceInfo.
     */
    @POST("v3/transportForm/add.json")
    Observable<ApiResult<PriceInfo>> publishOrder(@Body OrderSubmitForm orderSubmitForm);

    /**
     * A leading slash makes Retrofit resolve this path against the host root rather than under the
     * base URL's path.
     */
    @POST("/v3/transport/queryTransportExpense.json")
    Observable<OrderExtraInfo<ChargeSummary>> queryFreightDetail(@Body RouteInfo request);

    @POST("v1/transport/queryTransportType.json")
    Observable<ApiResult<Integer>> isSmallTruckOpen(@Body DeviceSession request);

    /**
     * The raw ApiResult leaves the payload untyped, so callers must cast or ignore it.
     */
    @POST("v2/transport/queryDistance.json")
    Observable<ApiResult> queryFreight(@Body RouteInfo request);

    /**
     * 运输单列表
     **/
    @POST("v1/transportForm/queryTransportFormList.json")
    Observable<ApiResult<List<TransportOrder>>> getOrderList(@Body StatusPageQuery request);

    /**
     * Returns locations as CategoryInfo, the same type RecommendAdapter fills when opening
     * LogisticsServiceActivity.
     */
    @POST("v1/location/queryLocationList.json")
    Observable<ApiResult<List<CategoryInfo>>> getLocations(@Body LocationStatus request);

    /**
     * 运输单详情
     **/
    @POST("v2/transportForm/queryInfo.json")
    Observable<ApiResult<OrderInfo>> getWaybillDetail(@Body TransportFormNo request);

    /**
     * 取车函
     **/
    @POST("v1/car/queryPickLetterImg.json")
    Observable<ApiResult<ContactInfo>> getPickInfo(@Body CarOrderRef request);

    /**
     * Posts pick-letter contact data and gets a list of strings back.
     */
    @POST("v1/car/updatePickLetter.json")
    Observable<ApiResult<List<String>>> uploadPickContact(@Body CarPickContact request);

    @POST("v1/car/queryInsuranceImg.json")
    Observable<ApiResult<String>> getInsuranceImage(@Body CarIdRequest request);

    /**
     * Returns on-road records for one car as a list of ArriveInfo.
     */
    @POST("v1/car/queryOnroadList.json")
    Observable<ApiResult<List<ArriveInfo>>> getLogistics(@Body CarIdRequest request);

    /**
     * 查车
     **/
    @POST("v1/car/queryExamImgList.json")
    Observable<ApiResult<CarImages>> getCheckPhotos(@Body CarIdRequest request);

    /**
     * 验车完成,接受车况
     */
    @POST("v1/car/acceptCarMassLoss.json")
    Observable<ApiResult<Object>> confirmException(@Body CarAcceptRequest request);

    /**
     * 合同
     **/
    @POST("v1/transportForm/queryContractImg.json")
    Observable<ApiResult<ArrayList<String>>> getContractUrls(@Body TransportFormIdRequest request);

    /**
     * Posts a ProvinceRequest to the city list endpoint; results are CategoryInfo entries.
     */
    @POST("v1/location/queryCityList.json")
    Observable<ApiResult<List<CategoryInfo>>> getCities(@Body ProvinceRequest request);

    /**
     * Posts a TypeCodeRequest to the history-and-hot location list; the payload is grouped as
     * LocationGroups.
     */
    @POST("v1/location/queryHistoryHotList.json")
    Observable<ApiResult<LocationGroups>> getProvinces(@Body TypeCodeRequest request);

    /**
     * Also rooted at the host by its leading slash; the payload is a String for the given
     * transport form number.
     */
    @POST("/v2/seat/payTransportOrder.json")
    Observable<ApiResult<String>> getPayUrl(@Body TransportFormNo request);

    /**
     * Returns per-car details of a transport form as TransportCarDetail entries.
     */
    @POST("v2/transportForm/queryCarInfoList.json")
    Observable<ApiResult<List<TransportCarDetail>>> getCarInfoList(@Body TransportFormInfo request);
}
