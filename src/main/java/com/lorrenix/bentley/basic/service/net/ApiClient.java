package com.lorrenix.bentley.basic.service.net;

import com.lorrenix.bentley.basic.service.service.ServiceFactory;
import com.lorrenix.bentley.entry.domain.ApproveResult;
import com.lorrenix.bentley.entry.domain.AuthInfo;
import com.lorrenix.bentley.entry.domain.BannerInfo;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.entry.request.BannerRequest;
import com.lorrenix.bentley.entry.request.LoginRequest;
import com.lorrenix.bentley.entry.request.ProductTypeRequest;
import com.lorrenix.bentley.entry.request.QueryTypeRequest;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The server calls that the shared screens make (login, banners, verification), under the entry
 * names their callers use.
 */
public class ApiClient {

    public interface Api {

        @POST("v1/user/login.json")
        Observable<ApiResult<UserInfo>> login(@Body LoginRequest request);

        @POST("v1/banner/list.json")
        Observable<ApiResult<List<BannerInfo>>> getBanners(@Body BannerRequest request);

        @POST("v1/banner/list.json")
        Observable<ApiResult<List<BannerInfo>>> fetchBanners(@Body BannerRequest request);

        @POST("v1/auth/queryAuthInfo.json")
        Observable<ApiResult<AuthInfo>> queryAuthInfo(@Body QueryTypeRequest request);

        @POST("v1/auth/queryAdmittanceApply.json")
        Observable<ApiResult<Boolean>> queryAdmittanceApply(@Body DeviceParams request);

        @POST("v1/auth/checkProductAdmittance.json")
        Observable<ApiResult<ApproveResult>> checkProductAdmittance(@Body ProductTypeRequest request);
    }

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
        return getInstance();
    }

    public static Api getCityApi() {
        return getInstance();
    }

    public static Api sourceApi() {
        return getInstance();
    }
}
