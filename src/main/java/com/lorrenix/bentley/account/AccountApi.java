/*
 * Declares the account, home-page and authentication calls as a Retrofit interface;
 * AccountServices.accountApi() builds the implementation. Every call is a POST whose argument is
 * sent as the request body. Each returns an RxJava 1 Observable, and with Retrofit's Rx adapter
 * nothing is sent until it is subscribed. Most responses are wrapped in ApiResult, but
 * getUserInfo, inviteRegister and retrievePasswordAuth declare their payload type directly. Paths
 * starting with a slash resolve from the host root and ignore any path in the base URL, while the
 * others resolve relative to the base URL.
 */
package com.lorrenix.bentley.account;

import com.lorrenix.bentley.account.model.AccountList;
import com.lorrenix.bentley.account.model.AppShowModule;
import com.lorrenix.bentley.account.model.DeleteCheck;
import com.lorrenix.bentley.account.model.ErrorInfo;
import com.lorrenix.bentley.account.model.MsgRedPointStatus;
import com.lorrenix.bentley.account.model.RealNameInfo;
import com.lorrenix.bentley.account.model.ServicePage;
import com.lorrenix.bentley.account.model.StartPageList;
import com.lorrenix.bentley.request.account.AccountAddRequest;
import com.lorrenix.bentley.request.account.AccountMobileRequest;
import com.lorrenix.bentley.request.account.AccountPositionRequest;
import com.lorrenix.bentley.request.account.AccountRemoveRequest;
import com.lorrenix.bentley.request.account.AccountStatusQuery;
import com.lorrenix.bentley.request.account.AccountStatusRequest;
import com.lorrenix.bentley.request.account.ChangePasswordRequest;
import com.lorrenix.bentley.request.account.CompanyInfoRequest;
import com.lorrenix.bentley.request.account.KeyRequest;
import com.lorrenix.bentley.request.account.LoginRequest;
import com.lorrenix.bentley.request.account.RegisterRequest;
import com.lorrenix.bentley.request.account.ResetPasswordRequest;
import com.lorrenix.bentley.request.account.SendCodeRequest;
import com.lorrenix.bentley.request.account.VerifyCodeRequest;
import com.lorrenix.bentley.response.home.CompanyInfo;
import com.lorrenix.bentley.response.home.InviteInfo;
import com.lorrenix.bentley.response.home.ModuleListResponse;
import com.lorrenix.bentley.response.home.TokenResponse;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.entry.domain.UserInfo;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

import java.util.List;

/**
 * APIs of account module
 *
 */


public interface AccountApi {

    /**
     * Returns CompanyInfo unwrapped, unlike most calls here; the body is only the shared
     * DeviceParams.
     */
    @POST("/v2/center/getUserInfo.json")
    Observable<CompanyInfo> getUserInfo(@Body DeviceParams param);

    @POST("/v1/center/inviteRegister.json")
    Observable<InviteInfo> inviteRegister(@Body DeviceParams param);

    @POST("/v1/index/getPublishModule.json")
    Observable<ApiResult<ModuleListResponse>> getPublishModule(@Body DeviceParams param);

    /**
     * From here through updatePosition the paths lack a leading slash, so Retrofit appends them to
     * the base URL's path instead of the host root.
     */
    @POST("v2/appCarHomePage/appShow.json")
    Observable<ApiResult<AppShowModule>> getAppShow(@Body DeviceParams param);

    @POST("v2/appHomePage/getMsgRedPointStatus.json")
    Observable<ApiResult<MsgRedPointStatus>> getMsgRedPointStatus(@Body DeviceParams param);

    @POST("v9/homePage/allFuns.json")
    Observable<ApiResult<ServicePage>> getAllFuns(@Body DeviceParams param);

    /**
     * Takes an AccountStatusQuery and returns one AccountList with a total and the AccountInfo
     * rows.
     */
    @POST("v3/account/list.json")
    Observable<ApiResult<AccountList>> listAccounts(@Body AccountStatusQuery param);

    /**
     * This and the other ApiResult<Object> calls type only the envelope, leaving any payload as an
     * untyped Object.
     */
    @POST("v1/account/add.json")
    Observable<ApiResult<Object>> addAccount(@Body AccountAddRequest param);

    @POST("v2/account/delete.json")
    Observable<ApiResult<Object>> deleteAccount(@Body AccountRemoveRequest param);

    @POST("v1/account/audit.json")
    Observable<ApiResult<Object>> auditAccount(@Body AccountStatusRequest param);

    /**
     * Looks up an account from the mobile request and returns only the RealNameInfo name.
     */
    @POST("v1/account/isExist.json")
    Observable<ApiResult<RealNameInfo>> isAccountExist(@Body AccountMobileRequest param);

    @POST("v1/account/updatePosition.json")
    Observable<ApiResult<Object>> updatePosition(@Body AccountPositionRequest param);

    /**
     * SMS and voice codes share LoginRequest as body and differ only in path.
     */
    @POST("/v2/common/sendSecuCode.json")
    Observable<ApiResult<Object>> sendSmsCode(@Body LoginRequest param);

    @POST("/v2/auth/register.json")
    Observable<ApiResult<Object>> register(@Body RegisterRequest param);

    /**
     * Returns TokenResponse directly, without ApiResult; its SendCodeRequest and the
     * ResetPasswordRequest of retrievePasswordReset are separate types.
     */
    @POST("/v1/auth/retrievePasswordAuth.json")
    Observable<TokenResponse> retrievePasswordAuth(@Body SendCodeRequest param);

    @POST("/v1/resetPwd/resetLoginPwd.json")
    Observable<ApiResult<Object>> changePassword(@Body ChangePasswordRequest param);

    @POST("/v1/auth/retrievePasswordReset.json")
    Observable<ApiResult<Object>> retrievePasswordReset(@Body ResetPasswordRequest param);

    /**
     * bindWeChat and scanBindWeChat take the same VerifyCodeRequest; only scanBindWeChat returns a
     * typed UserInfo.
     */
    @POST("/v1/weChat/scan/bindWeChat.json")
    Observable<ApiResult<Object>> bindWeChat(@Body VerifyCodeRequest param);

    @POST("/v2/common/sendSecuCodeByVoice.json")
    Observable<ApiResult<Object>> sendVoiceCode(@Body LoginRequest param);

    @POST("/v1/weChat/scan/unBinding.json")
    Observable<ApiResult<Object>> unBindWeChat(@Body DeviceParams param);

    /**
     * UserInfo here is the entry.domain class imported above, not the account.model.UserInfo in
     * this package.
     */
    @POST("/v1/weChat/scan/binding.json")
    Observable<ApiResult<UserInfo>> scanBindWeChat(@Body VerifyCodeRequest param);

    @POST("/v2/center/updateUserInfo.json")
    Observable<ApiResult<Object>> updateUserInfo(@Body CompanyInfoRequest param);

    /**
     * The roles arrive as a list of ErrorInfo, each a description string and an Integer code.
     */
    @POST("/v4/common/getRoleList.json")
    Observable<ApiResult<List<ErrorInfo>>> getRoleList(@Body DeviceParams param);

    @POST("/v2/common/loadStartPage.json")
    Observable<ApiResult<StartPageList>> loadStartPage(@Body KeyRequest param);

    /**
     * checkCanDelUser answers with DeleteCheck and delUser with a Boolean payload; both send only
     * DeviceParams.
     */
    @POST("/v5/auth/checkCanDelUser.json")
    Observable<ApiResult<DeleteCheck>> checkCanDelUser(@Body DeviceParams param);

    @POST("/v5/auth/delUser.json")
    Observable<ApiResult<Boolean>> delUser(@Body DeviceParams param);

}
