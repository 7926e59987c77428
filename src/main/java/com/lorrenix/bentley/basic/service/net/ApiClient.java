/*
 * Declares the server endpoints as one Retrofit interface. Each method POSTs a JSON body, or a
 * multipart file, and returns an RxJava Observable of ApiResult wrapping the typed payload. The
 * request is sent when the Observable is subscribed. Paths without a leading slash resolve against
 * the factory's base URL. Several methods share a path or a payload type and differ only in name,
 * matching what each caller uses.
 */
package com.lorrenix.bentley.basic.service.net;

import com.lorrenix.bentley.basic.module.util.PickerNode;
import com.lorrenix.bentley.basic.service.service.ServiceFactory;
import com.lorrenix.bentley.entry.domain.ApproveResult;
import com.lorrenix.bentley.entry.request.OcrRequest;
import com.lorrenix.bentley.entry.response.OcrResult;
import com.lorrenix.bentley.entry.domain.AuthDetail;
import com.lorrenix.bentley.entry.domain.AuthInfo;
import com.lorrenix.bentley.entry.domain.BannerInfo;
import com.lorrenix.bentley.entry.domain.BrandList;
import com.lorrenix.bentley.entry.domain.StockEntry;
import com.lorrenix.bentley.entry.domain.ValidationResult;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.entry.domain.model.Area;
import com.lorrenix.bentley.entry.domain.model.CarModel;
import com.lorrenix.bentley.entry.domain.model.CarModelGroup;
import com.lorrenix.bentley.entry.domain.model.ModelValidity;
import com.lorrenix.bentley.entry.domain.model.Standard;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.entry.model.ResultHolder;
import com.lorrenix.bentley.entry.request.AuthDetailRequest;
import com.lorrenix.bentley.entry.request.BannerRequest;
import com.lorrenix.bentley.entry.request.BrandRequest;
import com.lorrenix.bentley.entry.request.CityRequest;
import com.lorrenix.bentley.entry.request.GuidePriceRequest;
import com.lorrenix.bentley.entry.request.LoginRequest;
import com.lorrenix.bentley.entry.request.NameHolder;
import com.lorrenix.bentley.entry.request.PayRequest;
import com.lorrenix.bentley.entry.request.ProductTypeRequest;
import com.lorrenix.bentley.entry.request.QueryTypeRequest;
import com.lorrenix.bentley.entry.request.SeriesRequest;
import com.lorrenix.bentley.entry.request.SeriesStatusRequest;
import com.lorrenix.bentley.entry.request.SpecRequest;
import com.lorrenix.bentley.entry.request.TimeRequest;
import com.lorrenix.bentley.entry.request.TypeRequest;
import com.lorrenix.bentley.entry.response.AreaInfo;
import com.lorrenix.bentley.entry.response.BrandLists;
import com.lorrenix.bentley.entry.response.FileInfo;
import com.lorrenix.bentley.entry.response.CheckResult2;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The server calls that the shared screens make (login, banners, verification, the car-model
 * picker, the web pages' pay and own requests), under the entry names their callers use.
 */
public class ApiClient {

    /**
     * Retrofit builds the implementation from these annotations; the method name plays no part in
     * the request, so two names may send to one path.
     */
    public interface Api {

        @POST("v1/user/login.json")
        Observable<ApiResult<UserInfo>> login(@Body LoginRequest request);

        @POST("v1/banner/list.json")
        Observable<ApiResult<List<BannerInfo>>> getBanners(@Body BannerRequest request);

        /**
         * Same path, body and reply type as getBanners; either name sends the identical request.
         */
        @POST("v1/banner/list.json")
        Observable<ApiResult<List<BannerInfo>>> fetchBanners(@Body BannerRequest request);

        @POST("v1/auth/queryAuthInfo.json")
        Observable<ApiResult<AuthInfo>> queryAuthInfo(@Body QueryTypeRequest request);

        @POST("v1/auth/queryAuthDetail.json")
        Observable<ApiResult<AuthDetail>> getAuthDetail(@Body AuthDetailRequest request);

        @POST("v1/auth/queryAdmittanceApply.json")
        Observable<ApiResult<Boolean>> queryAdmittanceApply(@Body DeviceParams request);

        @POST("v1/auth/checkProductAdmittance.json")
        Observable<ApiResult<ApproveResult>> checkProductAdmittance(@Body ProductTypeRequest request);

        /**
         * The list comes nested twice: ApiResult's payload is a ResultHolder carrying the
         * PickerNode list.
         */
        @POST("v1/location/getCityList.json")
        Observable<ApiResult<ResultHolder<List<PickerNode>>>> getCityList(@Body TimeRequest request);

        @POST("v1/location/queryCity.json")
        Observable<ApiResult<AreaInfo>> request(@Body CityRequest request);

        /**
         * The reply's payload is the pay package's PayRequest, written out in full because the
         * request body is another class with the same simple name.
         */
        @POST("v1/pay/unionPay.json")
        Observable<ApiResult<com.lorrenix.bentley.entry.domain.pay.PayRequest>> send(@Body PayRequest request);

        /**
         * A web page's own request: the path it names, its parameters as text.
         */
        @POST
        Observable<ApiResult<Object>> send(@Url String path, @Body NameHolder request);

        @POST("v1/car/standard/list.json")
        Observable<ApiResult<List<Standard>>> getStandardList(@Body DeviceParams request);

        @POST("v1/car/brand/recent.json")
        Observable<ApiResult<BrandLists>> fetchRecentBrands(@Body SpecRequest request);

        @POST("v1/car/brand/popular.json")
        Observable<ApiResult<BrandLists>> fetchPopularBrands(@Body SpecRequest request);

        @POST("v1/car/brand/all.json")
        Observable<ApiResult<BrandLists>> fetchAllBrands(@Body SpecRequest request);

        /**
         * The leading slash makes Retrofit resolve this path from the host root, leaving out any
         * path segment of the base URL; fetchAreas below does the same.
         */
        @POST("/v1/index/getBrandList.json")
        Observable<ApiResult<BrandList>> fetch(@Body TypeRequest request);

        @POST("/v1/car/area/list.json")
        Observable<ApiResult<List<Area>>> fetchAreas(@Body DeviceParams request);

        @POST("v1/car/series/list.json")
        Observable<ApiResult<ValidationResult>> getSeriesList(@Body BrandRequest request);

        @POST("v1/car/series/all.json")
        Observable<ApiResult<ValidationResult>> getAllSeries(@Body BrandRequest request);

        @POST("v1/car/model/list.json")
        Observable<ApiResult<ModelValidity>> fetchSeriesModels(@Body SeriesRequest request);

        /**
         * Same body and reply types as fetchSeriesModels; only the path, group rather than list,
         * differs.
         */
        @POST("v1/car/model/group.json")
        Observable<ApiResult<ModelValidity>> fetchSeriesModelsGrouped(@Body SeriesRequest request);

        @POST("v1/car/model/listByStatus.json")
        Observable<ApiResult<List<CarModelGroup>>> getModelList(@Body SeriesStatusRequest request);

        @POST("v1/car/model/search.json")
        Observable<ApiResult<List<CarModel>>> searchModels(@Body GuidePriceRequest request);

        /**
         * With a MultipartBody.Part parameter the caller builds the part with its form name and
         * filename, because Retrofit allows no name in the Part annotation for that type.
         */
        @Multipart
        @POST("v1/common/uploadImage.json")
        Observable<ApiResult<FileInfo>> uploadImage(@Part MultipartBody.Part file);

        @POST("v1/stock/queryStockUrl.json")
        Observable<ApiResult<StockEntry>> queryStockUrl(@Body DeviceParams request);

        // 在库车源入口校验：通过时 targetUrl 为在库车源页，否则为说明页（路径不在首个提交里）
        @POST("v1/warehouse/checkEntry.json")
        Observable<ApiResult<CheckResult2>> getWarehouseCheck(@Body DeviceParams request);

        // 服务端识别身份证图片（路径不在首个提交里）
        @POST("v1/common/ocrIdCard.json")
        Observable<ApiResult<OcrResult>> recognize(@Body OcrRequest request);
    }

    /**
     * Every accessor below returns this, so a change to the factory's base URL, interceptors or
     * converters reaches all callers at once.
     */
    public static Api getInstance() {
        return ServiceFactory.getInstance().create(Api.class);
    }

    public static Api get() {
        return getInstance();
    }

    public static Api getApi() {
        return getInstance();
    }

    public static Api api() {
        return getInstance();
    }

    public static Api service() {
        return getInstance();
    }

    public static Api getLoginApi() {
        // Login, city and source callers get the same Api as every other caller; no subset of
        // endpoints is set apart.
        return getInstance();
    }

    public static Api getCityApi() {
        return getInstance();
    }

    public static Api sourceApi() {
        return getInstance();
    }
}
