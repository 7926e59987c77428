/*
 * Declares the Retrofit endpoints for the finance home page, financial orders, signing info and
 * finance queries, and for the pick-up letter flow: units, codes, templates, applying, detail,
 * cancel, list, cars and company search. Each method posts its request object as the JSON body to
 * a path relative to the service's base URL. Each returns an RxJava 1 Observable of the parsed
 * response. Most responses come wrapped in ApiResult; letter detail and letter list add an
 * ApiEnvelope inside it, and company search comes back in an ApiEnvelope alone.
 */
package com.lorrenix.bentley.finance.api;

import com.lorrenix.bentley.basic.service.service.ServiceFactory;
import com.lorrenix.bentley.entry.model.EntryRequest;
import com.lorrenix.bentley.entry.domain.FinanceData;
import com.lorrenix.bentley.entry.model.ApiEnvelope;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.request.SessionRequest;
import com.lorrenix.bentley.finance.model.CarListData;
import com.lorrenix.bentley.finance.model.CompanyInfo;
import com.lorrenix.bentley.finance.model.FinancialHomeData;
import com.lorrenix.bentley.finance.model.FinancialOrder;
import com.lorrenix.bentley.finance.model.LetterDetailInfo;
import com.lorrenix.bentley.finance.model.SendCodeRequest;
import com.lorrenix.bentley.finance.model.SignInfo;
import com.lorrenix.bentley.finance.model.UnitInfo;
import com.lorrenix.bentley.finance.model.request.CarListRequest;
import com.lorrenix.bentley.finance.model.request.CompanySearchRequest;
import com.lorrenix.bentley.finance.model.request.DownloadTemplateRequest;
import com.lorrenix.bentley.finance.model.request.LetterApplyRequest;
import com.lorrenix.bentley.finance.model.request.LetterDetailRequest;
import com.lorrenix.bentley.finance.model.request.LetterListRequest;
import com.lorrenix.bentley.finance.model.request.VerifyCodeRequest;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 金融首页、金融订单与提车委托函接口
 */
public interface FinanceApi {

    /**
     * Every call goes to ServiceFactory.create, so callers get an implementation without holding
     * one themselves.
     */
    static FinanceApi getInstance() {
        return ServiceFactory.getInstance().create(FinanceApi.class);
    }

    @POST("v1/finance/home.json")
    Observable<ApiResult<FinancialHomeData>> getHomeData(@Body SessionRequest request);

    @POST("v1/finance/orderList.json")
    Observable<ApiResult<List<FinancialOrder>>> getFinancialOrders(@Body EntryRequest request);

    @POST("v1/pickLetter/listUnits.json")
    Observable<ApiResult<List<UnitInfo>>> listUnits(@Body SessionRequest request);

    /**
     * The Object payload leaves callers only the ApiResult wrapper to inspect, with no typed body.
     */
    @POST("v1/pickLetter/sendCode.json")
    Observable<ApiResult<Object>> sendCode(@Body SendCodeRequest request);

    @POST("v1/pickLetter/sendTemplate.json")
    Observable<ApiResult<Object>> sendTemplate(@Body DownloadTemplateRequest request);

    /**
     * Returns an Integer payload, unlike the other letter actions, which return an untyped Object.
     */
    @POST("v1/pickLetter/apply.json")
    Observable<ApiResult<Integer>> applyLetter(@Body LetterApplyRequest request);

    @POST("v1/pickLetter/detail.json")
    Observable<ApiResult<ApiEnvelope<LetterDetailInfo>>> getLetterDetail(@Body LetterDetailRequest request);

    @POST("v1/pickLetter/verifyCode.json")
    Observable<ApiResult<Object>> verifyCode(@Body VerifyCodeRequest request);

    @POST("v1/pickLetter/cancel.json")
    Observable<ApiResult<Object>> cancel(@Body LetterDetailRequest request);

    @POST("v1/pickLetter/list.json")
    Observable<ApiResult<ApiEnvelope<List<LetterDetailInfo>>>> getLetterList(@Body LetterListRequest request);

    @POST("v1/pickLetter/listCars.json")
    Observable<ApiResult<CarListData>> listCars(@Body CarListRequest request);

    /**
     * Unlike every other call in this interface, the result is not wrapped in ApiResult, so code
     * written to unwrap ApiResult does not apply here.
     */
    @POST("v1/pickLetter/searchCompany.json")
    Observable<ApiEnvelope<List<CompanyInfo>>> searchCompany(@Body CompanySearchRequest request);

    @POST("v1/finance/signInfo.json")
    Observable<ApiResult<SignInfo>> getSignInfo(@Body SessionRequest request);

    @POST("v1/finance/queryFinance.json")
    Observable<ApiResult<FinanceData>> queryFinance(@Body SessionRequest request);
}
