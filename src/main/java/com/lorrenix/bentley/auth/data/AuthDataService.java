/*
 * Declares the auth module's Retrofit endpoints in one interface and hands it out through three
 * static getters. Each endpoint is a POST whose body is the request object, and each returns an
 * RxJava Observable, so nothing is sent until a caller subscribes. All responses come wrapped in
 * ApiResult except getAuthDetail, which returns AuthDetail directly. getAuthApi and getCompanyApi
 * both return getInstance(), so all three getters reach the same endpoints.
 */
package com.lorrenix.bentley.auth.data;

import com.lorrenix.bentley.auth.data.domain.AdminInfo;
import com.lorrenix.bentley.auth.data.domain.AuthCertInfo;
import com.lorrenix.bentley.auth.data.domain.AuthCondition;
import com.lorrenix.bentley.auth.data.domain.AuthDetail;
import com.lorrenix.bentley.auth.data.domain.CompanyCheckResult;
import com.lorrenix.bentley.auth.data.domain.ExpressInfo;
import com.lorrenix.bentley.auth.data.domain.FrameAuthState;
import com.lorrenix.bentley.auth.data.domain.JoinStatus;
import com.lorrenix.bentley.auth.data.request.AddressRequest;
import com.lorrenix.bentley.auth.data.request.ApplyAdminRequest;
import com.lorrenix.bentley.auth.data.request.AuthFlowRequest;
import com.lorrenix.bentley.auth.data.request.AuthInfoRequest;
import com.lorrenix.bentley.auth.data.request.AuthSubmitRequest;
import com.lorrenix.bentley.auth.data.request.CompanyCheckRequest;
import com.lorrenix.bentley.auth.data.request.ExpressRequest;
import com.lorrenix.bentley.auth.data.request.FinanceEmailRequest;
import com.lorrenix.bentley.auth.data.request.GuaranteeRequest;
import com.lorrenix.bentley.auth.data.request.JoinRequest;
import com.lorrenix.bentley.auth.data.request.ImageUploadRequest;
import com.lorrenix.bentley.auth.data.request.ProxyAuthRequest;
import com.lorrenix.bentley.auth.data.request.ScanUploadRequest;
import com.lorrenix.bentley.auth.data.request.SignatureRequest;
import com.lorrenix.bentley.auth.data.request.SignCodeRequest;
import com.lorrenix.bentley.basic.service.service.ServiceFactory;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.EntryRequest;
import com.lorrenix.bentley.entry.request.AccountInfoRequest;
import com.lorrenix.bentley.entry.request.AuthSubmitRequest2;
import com.lorrenix.bentley.entry.request.SessionRequest;
import com.lorrenix.bentley.entry.response.AuthResult;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The certification calls of the auth screens (company, administrator, framework agreement),
 * under the names their callers use.
 */
public class AuthDataService {

    /**
     * Method names do not always match paths: each get method hits a query path (getAdminInfo
     * posts to queryAdminInfo.json). Paths are relative to the base URL set up by ServiceFactory.
     */
    public interface Api {

        /**
         * Several calls take only the plain EntryRequest; for those, the path alone decides the
         * action.
         */
        @POST("v1/auth/queryAdminInfo.json")
        Observable<ApiResult<AdminInfo>> getAdminInfo(@Body EntryRequest request);

        @POST("v1/auth/applyAdmin.json")
        Observable<ApiResult<AuthResult>> applyAdmin(@Body ApplyAdminRequest request);

        @POST("v1/frame/queryExpressInfo.json")
        Observable<ApiResult<ExpressInfo>> getExpressInfo(@Body EntryRequest request);

        @POST("v1/frame/submitExpress.json")
        Observable<ApiResult<String>> submitExpress(@Body ExpressRequest request);

        @POST("v1/auth/sendFinanceEmail.json")
        Observable<ApiResult<AuthResult>> sendFinanceEmail(@Body FinanceEmailRequest request);

        @POST("v1/auth/completeAdvanced.json")
        Observable<ApiResult<Boolean>> completeAdvanced(@Body EntryRequest request);

        @POST("v1/frame/uploadGuarantee.json")
        Observable<ApiResult<String>> uploadGuarantee(@Body GuaranteeRequest request);

        @POST("v1/frame/submitAddress.json")
        Observable<ApiResult<Boolean>> submitAddress(@Body AddressRequest request);

        @POST("v1/frame/sendSmsCode.json")
        Observable<ApiResult<AuthResult>> sendSmsCode(@Body EntryRequest request);

        @POST("v1/frame/sendVoiceCode.json")
        Observable<ApiResult<AuthResult>> sendVoiceCode(@Body EntryRequest request);

        /**
         * The method name differs from the path's last segment, signAgreement. The server sees
         * only the path.
         */
        @POST("v1/frame/signAgreement.json")
        Observable<ApiResult<String>> signFrameAgreement(@Body SignCodeRequest request);

        @POST("v1/frame/querySignatureResult.json")
        Observable<ApiResult<String>> getSignatureResult(@Body EntryRequest request);

        @POST("v1/auth/sendTemplateEmail.json")
        Observable<ApiResult<AuthResult>> sendTemplateEmail(@Body AuthSubmitRequest request);

        /**
         * The body is parsed straight into AuthDetail, so unlike its neighbours there is no
         * ApiResult around it to check.
         */
        @POST("v1/frame/queryAuthDetail.json")
        Observable<AuthDetail> getAuthDetail(@Body EntryRequest request);

        @POST("v1/frame/updateAuthStatus.json")
        Observable<ApiResult<AuthResult>> updateAuthStatus(@Body AuthFlowRequest request);

        @POST("v1/auth/revokeAuth.json")
        Observable<ApiResult<AuthResult>> revokeAuth(@Body AuthFlowRequest request);

        @POST("v1/auth/submitAuthInfo.json")
        Observable<ApiResult<AuthResult>> submitAuthInfo(@Body AuthInfoRequest request);

        @POST("v1/company/checkCompany.json")
        Observable<ApiResult<CompanyCheckResult>> checkCompany(@Body CompanyCheckRequest request);

        @POST("v1/company/exitCompany.json")
        Observable<ApiResult<AuthResult>> exitCompany(@Body EntryRequest request);

        @POST("v1/company/queryJoinStatus.json")
        Observable<ApiResult<JoinStatus>> getJoinStatus(@Body EntryRequest request);

        @POST("v1/company/joinCompany.json")
        Observable<ApiResult<AuthResult>> joinCompany(@Body JoinRequest request);

        @POST("v1/auth/uploadFace.json")
        Observable<ApiResult<Boolean>> uploadFace(@Body ImageUploadRequest request);

        @POST("v1/auth/uploadScanInfo.json")
        Observable<ApiResult<Boolean>> uploadScanInfo(@Body ScanUploadRequest request);

        @POST("v1/auth/submitProxyInfo.json")
        Observable<ApiResult<Boolean>> submitProxyInfo(@Body ProxyAuthRequest request);

        @POST("v1/frame/uploadSignature.json")
        Observable<ApiResult<Boolean>> uploadSignature(@Body SignatureRequest request);

        @POST("v1/auth/queryCertInfo.json")
        Observable<ApiResult<AuthCertInfo>> queryCertInfo(@Body AccountInfoRequest request);

        /**
         * Two methods share the name submitAuth, and Java picks one by the argument's static type.
         * An AuthSubmitRequest2 goes to updateAuth.json and gets an AuthResult. An
         * entry.request.AuthSubmitRequest goes to submitFinanceAuth.json and gets an Integer.
         */
        @POST("v1/auth/updateAuth.json")
        Observable<ApiResult<AuthResult>> submitAuth(@Body AuthSubmitRequest2 request);

        /**
         * The fully qualified type keeps this overload apart from the imported
         * auth.data.request.AuthSubmitRequest, which only sendTemplateEmail takes.
         */
        @POST("v1/auth/submitFinanceAuth.json")
        Observable<ApiResult<Integer>> submitAuth(@Body com.lorrenix.bentley.entry.request.AuthSubmitRequest request);

        /**
         * The finance and frame condition calls take a SessionRequest, not the EntryRequest used
         * by most calls above.
         */
        @POST("v1/auth/queryFinanceCondition.json")
        Observable<ApiResult<AuthCondition>> getFinanceCondition(@Body SessionRequest request);

        @POST("v1/frame/queryFrameCondition.json")
        Observable<ApiResult<FrameAuthState>> getFrameCondition(@Body SessionRequest request);
    }

    /**
     * The other two getters end here, so every route to Api goes through ServiceFactory.create.
     */
    public static Api getInstance() {
        return ServiceFactory.getInstance().create(Api.class);
    }

    /**
     * Same result as getInstance. The name only says which calls the caller means to use; nothing
     * limits which methods can be called.
     */
    public static Api getAuthApi() {
        return getInstance();
    }

    /**
     * Same result as getInstance; the company endpoints sit in the same interface as the rest.
     */
    public static Api getCompanyApi() {
        return getInstance();
    }
}
