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
import com.lorrenix.bentley.entry.domain.WeChatBindUser;

import f.b.a_2;
import f.b.o;

import g.d_2;

import java.util.List;

/**
 * APIs of account module
 *
 */


public interface AccountApi {

    @o(a = "/v2/center/getUserInfo.json")
    d_2<CompanyInfo> getUserInfo(@a_2 DeviceParams param);

    @o(a = "/v1/center/inviteRegister.json")
    d_2<InviteInfo> inviteRegister(@a_2 DeviceParams param);

    @o(a = "/v1/index/getPublishModule.json")
    d_2<ApiResult<ModuleListResponse>> getPublishModule(@a_2 DeviceParams param);

    @o(a = "v2/appCarHomePage/appShow.json")
    d_2<ApiResult<AppShowModule>> getAppShow(@a_2 DeviceParams param);

    @o(a = "v2/appHomePage/getMsgRedPointStatus.json")
    d_2<ApiResult<MsgRedPointStatus>> getMsgRedPointStatus(@a_2 DeviceParams param);

    @o(a = "v9/homePage/allFuns.json")
    d_2<ApiResult<ServicePage>> getAllFuns(@a_2 DeviceParams param);

    /**
     * The result holds AccountInfo items and a total; add, delete, audit and position calls return
     * a bare ApiResult with no typed data.
     */
    @o(a = "v3/account/list.json")
    d_2<ApiResult<AccountList>> listAccounts(@a_2 AccountStatusQuery param);

    @o(a = "v1/account/add.json")
    d_2<ApiResult> addAccount(@a_2 AccountAddRequest param);

    @o(a = "v2/account/delete.json")
    d_2<ApiResult> deleteAccount(@a_2 AccountRemoveRequest param);

    @o(a = "v1/account/audit.json")
    d_2<ApiResult> auditAccount(@a_2 AccountStatusRequest param);

    /**
     * The typed data carries only a realName.
     */
    @o(a = "v1/account/isExist.json")
    d_2<ApiResult<RealNameInfo>> isAccountExist(@a_2 AccountMobileRequest param);

    @o(a = "v1/account/updatePosition.json")
    d_2<ApiResult> updatePosition(@a_2 AccountPositionRequest param);

    /**
     * The text and voice code calls share LoginRequest, so a field added for one is sent by both.
     */
    @o(a = "/v2/common/sendSecuCode.json")
    d_2<ApiResult> sendSecuCode(@a_2 LoginRequest param);

    @o(a = "/v2/auth/register.json")
    d_2<ApiResult> register(@a_2 RegisterRequest param);

    /**
     * The body is read directly as TokenResponse, not wrapped in ApiResult.
     */
    @o(a = "/v1/auth/retrievePasswordAuth.json")
    d_2<TokenResponse> retrievePasswordAuth(@a_2 SendCodeRequest param);

    @o(a = "/v1/resetPwd/resetLoginPwd.json")
    d_2<ApiResult> resetLoginPwd(@a_2 ChangePasswordRequest param);

    @o(a = "/v1/auth/retrievePasswordReset.json")
    d_2<ApiResult> retrievePasswordReset(@a_2 ResetPasswordRequest param);

    /**
     * bindWeChat and scanBindWeChat take the same VerifyCodeRequest; only scanBindWeChat returns a
     * typed WeChatBindUser.
     */
    @o(a = "/v1/weChat/scan/bindWeChat.json")
    d_2<ApiResult> bindWeChat(@a_2 VerifyCodeRequest param);

    @o(a = "/v2/common/sendSecuCodeByVoice.json")
    d_2<ApiResult> sendSecuCodeByVoice(@a_2 LoginRequest param);

    @o(a = "/v1/weChat/scan/unBinding.json")
    d_2<ApiResult> unBindWeChat(@a_2 DeviceParams param);

    @o(a = "/v1/weChat/scan/binding.json")
    d_2<ApiResult<WeChatBindUser>> scanBindWeChat(@a_2 VerifyCodeRequest param);

    @o(a = "/v2/center/updateUserInfo.json")
    d_2<ApiResult> updateUserInfo(@a_2 CompanyInfoRequest param);

    /**
     * Roles come back as ErrorInfo entries, each read for its code and description.
     */
    @o(a = "/v4/common/getRoleList.json")
    d_2<ApiResult<List<ErrorInfo>>> getRoleList(@a_2 DeviceParams param);

    @o(a = "/v2/common/loadStartPage.json")
    d_2<ApiResult<StartPageList>> loadStartPage(@a_2 KeyRequest param);

    /**
     * Gives canDelete plus a list of reason strings; delUser below reports its outcome as a
     * Boolean inside ApiResult.
     */
    @o(a = "/v5/auth/checkCanDelUser.json")
    d_2<ApiResult<DeleteCheck>> checkCanDelUser(@a_2 DeviceParams param);

    @o(a = "/v5/auth/delUser.json")
    d_2<ApiResult<Boolean>> delUser(@a_2 DeviceParams param);

}
