/*
 * Declares the withholding-pay endpoints as Retrofit POST calls. Each takes a request object as
 * the body and returns an RxJava Observable. The calls are cold: nothing is sent until something
 * subscribes, and each new subscription sends the request again. Most responses arrive wrapped in
 * ApiResult. querySignAuthorization, querySignAuthorizationAgain, sendSignAuthCode, sendVerifyCode
 * and savePayment instead use AuthResult itself as the envelope, and the last three use it raw.
 */
package com.lorrenix.bentley.pay.api;

import com.lorrenix.bentley.basic.service.service.ServiceFactory;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.EntryRequest;
import com.lorrenix.bentley.entry.response.AuthResult;
import com.lorrenix.bentley.pay.data.model.BankCardListResult;
import com.lorrenix.bentley.pay.data.model.request.AuthorizationDetailRequest;
import com.lorrenix.bentley.pay.data.model.request.BankSelectRequest;
import com.lorrenix.bentley.pay.data.model.request.AuthorizeAdminRequest;
import com.lorrenix.bentley.pay.data.model.request.SendAuthorizationRequest;
import com.lorrenix.bentley.pay.data.model.request.UploadAuthorizationRequest;
import com.lorrenix.bentley.pay.transfer.CertificateInfo;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 银行卡代扣支付（签约授权）的接口
 */
public interface PayApiClient {

    static PayApiClient getInstance() {
        // Goes through ServiceFactory on every call, so callers need not keep a reference.
        return ServiceFactory.getInstance().create(PayApiClient.class);
    }

    @POST("v1/bankPay/certificateTypes.json")
    Observable<ApiResult<List<CertificateInfo>>> getCertificateTypes(@Body EntryRequest request);

    @POST("v1/bankPay/authorizeAdmin.json")
    Observable<ApiResult<AuthResult>> authorizeAdmin(@Body AuthorizeAdminRequest request);

    @POST("v1/bankPay/uploadAuthorization.json")
    Observable<ApiResult<AuthResult>> uploadAuthorization(@Body UploadAuthorizationRequest request);

    /**
     * The authorization page address comes back as a bare String payload.
     */
    @POST("v1/bankPay/authorizationUrl.json")
    Observable<ApiResult<String>> getAuthorizationUrl(@Body AuthorizationDetailRequest request);

    @POST("v1/bankPay/sendAuthorization.json")
    Observable<ApiResult<AuthResult>> sendAuthorization(@Body SendAuthorizationRequest request);

    @POST("v1/bankPay/banks.json")
    Observable<ApiResult<BankCardListResult>> getBanks(@Body BankSelectRequest request);

    /**
     * The payload is typed Object and declares no fields to read.
     */
    @POST("v1/bankPay/saveBankCard.json")
    Observable<ApiResult<Object>> saveBankCard(@Body com.lorrenix.bentley.pay.data.model.request.BankCardSaveRequest request);

    /**
     * AdminCardListRequest adds no fields of its own, so only the inherited DeviceParams fields
     * are sent.
     */
    @POST("v1/bankPay/managedBankCards.json")
    Observable<ApiResult<List<com.lorrenix.bentley.pay.data.model.PayCard>>> getManagedBankCards(@Body com.lorrenix.bentley.pay.data.model.request.AdminCardListRequest request);

    @POST("v1/bankPay/bindCard.json")
    Observable<ApiResult<com.lorrenix.bentley.pay.data.model.BindResult>> bindCard(@Body com.lorrenix.bentley.pay.data.model.request.CardBindRequest request);

    /**
     * Boolean is boxed, so a null payload is possible and must be checked before unboxing.
     */
    @POST("v1/bankPay/unbindCard.json")
    Observable<ApiResult<Boolean>> unbindCard(@Body com.lorrenix.bentley.pay.data.model.request.CardDeleteRequest request);

    /**
     * Scoped by payId; the PayCard rows carry the selected flag that PayCardAdapter uses to
     * preselect a row.
     */
    @POST("v1/bankPay/bankCards.json")
    Observable<ApiResult<List<com.lorrenix.bentley.pay.data.model.PayCard>>> getBankCards(@Body com.lorrenix.bentley.pay.data.model.request.BankCardListRequest request);

    /**
     * The same AuthorizationQueryRequest body also serves both sign-authorization queries below.
     */
    @POST("v1/bankPay/queryAuthorization.json")
    Observable<ApiResult<com.lorrenix.bentley.pay.data.model.AuthorizationResult>> queryAuthorization(@Body com.lorrenix.bentley.pay.data.model.request.AuthorizationQueryRequest request);

    @POST("v1/bankPay/payBySignature.json")
    Observable<ApiResult<com.lorrenix.bentley.pay.data.model.PaymentResult>> payBySignature(@Body com.lorrenix.bentley.pay.data.model.request.SignatureRequest request);

    /**
     * Same body as queryAuthorization, but AuthResult is the envelope and AuthorizationData the
     * payload.
     */
    @POST("v1/bankPay/querySignAuthorization.json")
    Observable<com.lorrenix.bentley.entry.response.AuthResult<com.lorrenix.bentley.pay.data.model.AuthorizationData>> querySignAuthorization(@Body com.lorrenix.bentley.pay.data.model.request.AuthorizationQueryRequest request);

    /**
     * Same signature as querySignAuthorization; only the path differs.
     */
    @POST("v1/bankPay/querySignAuthorizationAgain.json")
    Observable<com.lorrenix.bentley.entry.response.AuthResult<com.lorrenix.bentley.pay.data.model.AuthorizationData>> querySignAuthorizationAgain(@Body com.lorrenix.bentley.pay.data.model.request.AuthorizationQueryRequest request);

    @POST("v1/bankPay/sendSignAuthCode.json")
    Observable<com.lorrenix.bentley.entry.response.AuthResult> sendSignAuthCode(@Body com.lorrenix.bentley.pay.data.model.request.SignatureAuthRequest request);

    /**
     * Takes the VerifyCodeRequest from data.model.request, not the one in entry.domain.request.
     */
    @POST("v1/bankPay/sendVerifyCode.json")
    Observable<com.lorrenix.bentley.entry.response.AuthResult> sendVerifyCode(@Body com.lorrenix.bentley.pay.data.model.request.VerifyCodeRequest request);

    /**
     * Both submit endpoints take SignatureSubmitRequest; this one yields SignatureResult and the
     * next one yields SubmitResult.
     */
    @POST("v1/bankPay/submitSignAuthorization.json")
    Observable<ApiResult<com.lorrenix.bentley.pay.data.model.SignatureResult>> submitSignAuthorization(@Body com.lorrenix.bentley.pay.data.model.request.SignatureSubmitRequest request);

    @POST("v1/bankPay/submitSignVerification.json")
    Observable<ApiResult<com.lorrenix.bentley.pay.data.model.SubmitResult>> submitSignVerification(@Body com.lorrenix.bentley.pay.data.model.request.SignatureSubmitRequest request);

    @POST("v1/bankPay/savePayment.json")
    Observable<com.lorrenix.bentley.entry.response.AuthResult> savePayment(@Body com.lorrenix.bentley.pay.data.model.request.PaymentRequest request);
}
