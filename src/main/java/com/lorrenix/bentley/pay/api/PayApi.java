/*
 * Declares the Retrofit service for the payment module's HTTP calls: wallet balance, payment,
 * withdrawal, bank card binding, offline transfer and remittance records, and the pocket account
 * endpoints. Every method is a POST whose single @Body argument is serialized as the request body.
 * Each returns an RxJava 1 Observable of ApiResult wrapping the typed payload. Retrofit builds the
 * implementation at runtime, which PayApiProvider does through ServiceFactory, and a Retrofit call
 * observable sends no request until a subscriber attaches.
 */
package com.lorrenix.bentley.pay.api;

import com.lorrenix.bentley.entry.domain.pay.AccountInfo;
import com.lorrenix.bentley.entry.domain.pay.FreezeInfo;
import com.lorrenix.bentley.entry.domain.pay.MobileInfo;
import com.lorrenix.bentley.entry.domain.pay.ParamEntry;
import com.lorrenix.bentley.entry.domain.pay.PayChannelParams;
import com.lorrenix.bentley.entry.domain.pay.PayOrderInfo;
import com.lorrenix.bentley.entry.domain.pay.SuccessTimeInfo;
import com.lorrenix.bentley.entry.domain.pay.WalletBalance;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.entry.model.PagedQuery;
import com.lorrenix.bentley.trade.entry.request.OrderNoRequest;
import com.lorrenix.bentley.pay.transfer.BankAccountInfo;
import com.lorrenix.bentley.pay.transfer.OfflinePayResult;
import com.lorrenix.bentley.pay.transfer.OrderSummary;
import com.lorrenix.bentley.pay.transfer.PayResult;
import com.lorrenix.bentley.pay.transfer.RemittanceRecord;
import com.lorrenix.bentley.pay.transfer.WithdrawRecord;
import com.lorrenix.bentley.pay.account.AccountSwitchStatus;
import com.lorrenix.bentley.pay.account.AccountUsage;
import com.lorrenix.bentley.pay.account.AccountWrapper;
import com.lorrenix.bentley.pay.account.OperateStatus;
import com.lorrenix.bentley.pay.account.PhoneInfo;
import com.lorrenix.bentley.pay.transfer.bank.AreaItem;
import com.lorrenix.bentley.pay.transfer.bank.BankBranch;
import com.lorrenix.bentley.pay.transfer.bank.BankCard;
import com.lorrenix.bentley.pay.transfer.bank.BankCardAuth;
import com.lorrenix.bentley.pay.transfer.bank.BankCardDetail;
import com.lorrenix.bentley.pay.transfer.bank.BankList;
import com.lorrenix.bentley.pay.transfer.bank.CardStatusInfo;
import com.lorrenix.bentley.pay.transfer.bank.CertInfo;
import com.lorrenix.bentley.pay.transfer.bank.ProvinceItem;
import com.lorrenix.bentley.pay.bankcard2.AccountTypeOnlyRequest;
import com.lorrenix.bentley.pay.bankcard2.AccountTypeQuery;
import com.lorrenix.bentley.pay.bankcard2.BankAccountRequest;
import com.lorrenix.bentley.pay.bankcard2.BankBranchQuery;
import com.lorrenix.bentley.pay.bankcard2.BankCardQuery;
import com.lorrenix.bentley.pay.bankcard2.BankCardRequest;
import com.lorrenix.bentley.pay.bankcard2.BankCodeRequest;
import com.lorrenix.bentley.pay.transfer2.AccountRequest;
import com.lorrenix.bentley.pay.transfer2.AuthRequest;
import com.lorrenix.bentley.pay.transfer2.CardAmountRequest;
import com.lorrenix.bentley.pay.transfer2.ChangePasswordRequest;
import com.lorrenix.bentley.pay.transfer2.MessageCodeRequest;
import com.lorrenix.bentley.pay.transfer2.PasswordRequest;
import com.lorrenix.bentley.pay.transfer2.PasswordTypeRequest;
import com.lorrenix.bentley.pay.transfer2.PayExtRequest;
import com.lorrenix.bentley.pay.transfer2.PayNoLookup;
import com.lorrenix.bentley.pay.transfer2.PayNoRequest;
import com.lorrenix.bentley.pay.transfer2.PayNoTypeRequest;
import com.lorrenix.bentley.pay.transfer2.PayOrderRequest;
import com.lorrenix.bentley.pay.transfer2.PaymentOrderDetail;
import com.lorrenix.bentley.pay.transfer2.RemitIdRequest;
import com.lorrenix.bentley.pay.transfer2.TransferDetail;
import com.lorrenix.bentley.pay.transfer2.TransferIdCheck;
import com.lorrenix.bentley.pay.transfer2.TransferIdHolder;
import com.lorrenix.bentley.pay.transfer2.TransferIdRequest;
import com.lorrenix.bentley.pay.transfer2.TransferQueryRequest;
import com.lorrenix.bentley.pay.transfer2.TransferRecord;
import com.lorrenix.bentley.pay.transfer2.TypeRequest;
import com.lorrenix.bentley.pay.request.FlowRequest;
import com.lorrenix.bentley.pay.request.PayConfirmRequest;
import com.lorrenix.bentley.pay.request.PayTypeRequest;
import com.lorrenix.bentley.pay.entry.domain.pocket.FlowDetail;
import com.lorrenix.bentley.pay.entry.domain.pocket.PocketAccountResponse;
import com.lorrenix.bentley.pay.entry.domain.request.AccountQuery;
import com.lorrenix.bentley.pay.entry.domain.request.FlowDetailQuery;
import com.lorrenix.bentley.pay.entry.domain.request.OpenAccountRequest;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import java.util.List;

/**
 * Paths come in two styles. Retrofit resolves a path that starts with a slash from the host root
 * and drops any path in the base URL, while a path without one is appended to the base URL's path.
 * The two styles therefore reach the same server path only when the base URL has no path segment,
 * so check this before moving an endpoint or changing the base URL.
 */
public interface PayApi {
    /**
     * 我的资产
     */
    @POST("v1/pay/wallet.json")
    Observable<ApiResult<WalletBalance>> getWalletBalance(@Body PagedQuery request);

    /**
     * Takes the same OrderNoRequest and yields the same PayOrderInfo as getNewOrderInfo, so on the
     * client side only the endpoint differs, and the method a caller picks decides which server
     * path the order goes to.
     */
    @POST("v1/pay/payPlatform.json")
    Observable<ApiResult<PayOrderInfo>> getOrderInfo(@Body OrderNoRequest request);

    /**
     * 担保交易支付
     */
    @POST("v1/secureTrans/pay.json")
    Observable<ApiResult<PayOrderInfo>> getNewOrderInfo(@Body OrderNoRequest request);

    /**
     * 余额支付
     */
    @POST("v1/pay/doBalancePay.json")
    Observable<ApiResult<SuccessTimeInfo>> payByBalance(@Body PayConfirmRequest request);

    /**
     * 担保支付
     */
    @POST("v1/pay/doGuaranteePay.json")
    Observable<ApiResult<SuccessTimeInfo>> payByGuarantee(@Body PayConfirmRequest request);

    /**
     * 获取余额支付验证码
     */
    @POST("v1/pay/getBalanceSecureCode.json")
    Observable<ApiResult<MobileInfo>> getVerifyMobile(@Body PayConfirmRequest request);

    /**
     * 获取提现信息
     */
    @POST("v1/pay/withdraw.json")
    Observable<ApiResult<AccountInfo>> getAccountInfo(@Body DeviceParams request);

    /**
     * Shares the AccountRequest body type with queryPocketPaymethod, but returns a single
     * AccountWrapper instead of a list of AccountUsage entries.
     */
    @POST("/v1/pocket/queryAccountInfo.json")
    Observable<ApiResult<AccountWrapper>> queryAccountInfo(@Body AccountRequest request);

    /**
     * Returns CertInfo for an AccountTypeOnlyRequest body, a request type that no other method
     * here uses.
     */
    @POST("/v1/pocket/getPersonInfo.json")
    Observable<ApiResult<CertInfo>> getCertInfo(@Body AccountTypeOnlyRequest request);

    /**
     * The only method returning OfflinePayResult, so offline payment parameters come from this
     * endpoint alone; its body is a PayOrderRequest.
     */
    @POST("v1/pay/fpPlatformParams.json")
    Observable<ApiResult<OfflinePayResult>> createOfflinePay(@Body PayOrderRequest request);

    /**
     * Returns a typed PhoneInfo payload, while the matching confirm call verifyMessageCode returns
     * Object, so only the sending step gives the caller typed data.
     */
    @POST("v1/pocket/sendPocketCheckMsg.json")
    Observable<ApiResult<PhoneInfo>> sendMessageCode(@Body PayNoTypeRequest request);

    /**
     * The payload is typed as Object, so callers get no usable data from it and can only act on
     * the ApiResult wrapper.
     */
    @POST("v1/pocket/confirmPocketCheckMsg.json")
    Observable<ApiResult<Object>> verifyMessageCode(@Body MessageCodeRequest request);

    /**
     * Also Object-typed; takes ChangePasswordRequest, a different body from setPassword's
     * PasswordTypeRequest, though both post to pocket password endpoints.
     */
    @POST("v1/pocket/updatePocketPass.json")
    Observable<ApiResult<Object>> changePassword(@Body ChangePasswordRequest request);

    /*
     * 设置支付密码
     */
    @POST("v1/pocket/createAndUpdatePocketPass.json")
    Observable<ApiResult<Object>> setPassword(@Body PasswordTypeRequest request);

    /**
     * 添加提现账户
     */
    @POST("/v1/pocket/addWithdrawCard.json")
    Observable<ApiResult<BankCardAuth>> bindBankCard(@Body com.lorrenix.bentley.pay.bankcard2.BankCardDetail request);

    /**
     * 修改提现账户
     */
    @POST("/v1/pocket/modifyBankCard.json")
    Observable<ApiResult<BankCardAuth>> modifyBankCard(@Body com.lorrenix.bentley.pay.bankcard2.BankCardDetail request);

    /**
     * 用户调整账户用途
     */
    @POST("v1/pocket/updatePocketPaymethod.json")
    Observable<ApiResult<Object>> changePayType(@Body TypeRequest request);

    /**
     * 获取银行列表
     */
    @POST("/v1/pocket/getBanks.json")
    Observable<ApiResult<BankList>> getBankList(@Body DeviceParams request);

    /**
     * 获取开户行
     */
    @POST("/v1/pocket/getBankBranch.json")
    Observable<ApiResult<List<BankBranch>>> queryBankBranch(@Body BankBranchQuery request);

    /**
     * 根据用途查看账户列表
     */
    @POST("v1/pocket/queryPocketPaymethod.json")
    Observable<ApiResult<List<AccountUsage>>> queryPocketPaymethod(@Body AccountRequest request);

    /**
     * 查询开户省份
     */
    @POST("/v1/pocket/getProvinces.json")
    Observable<ApiResult<List<ProvinceItem>>> getProvinces(@Body DeviceParams request);

    /**
     * 查询转账信息
     */
    @POST("/v1/offlineTransfer/queryTransfer.json")
    Observable<ApiResult<WithdrawRecord>> queryTransfer(@Body PayNoLookup request);

    /**
     * 查询账户开户状态
     */
    @POST("/v1/pocket/queryAccountInfoState.json")
    Observable<ApiResult<AccountSwitchStatus>> queryAccountInfoState(@Body DeviceParams request);

    /**
     * 开户联动查询开户地
     */
    @POST("/v1/pocket/queryArea.json")
    Observable<ApiResult<List<AreaItem>>> getAreas(@Body BankCodeRequest request);


    /**
     * V2 提现
     */
    @POST("v2/pay/doWithdraw.json")
    Observable<ApiResult<Object>> pickBalance(@Body com.lorrenix.bentley.pay.request.BankAccountRequest withdrawRemarkRequest);

    /**
     * 查询银行卡列表
     */
    @POST("/v1/pocket/listCards.json")
    Observable<ApiResult<List<BankCard>>> queryBankCards(@Body AccountTypeQuery request);

    /**
     * 删除银行卡
     */
    @POST("/v1/pocket/deleteBankCard.json")
    Observable<ApiResult<Boolean>> deleteBankCard(@Body BankCardQuery request);

    /**
     * 保存汇款信息
     */
    @POST("/v1/offlineTransfer/saveRemitt.json")
    Observable<ApiResult<Long>> saveTransferRemit(@Body TransferDetail transferDetail);


    /**
     * 根据id查询转账信息
     */
    @POST("/v1/offlineTransfer/queryTransferById.json")
    Observable<ApiResult<WithdrawRecord>> getTransferInfoById(@Body TransferIdRequest request);

    /**
     * 查询汇款信息
     */
    @POST("/v1/offlineTransfer/queryRemitt.json")
    Observable<ApiResult<List<RemittanceRecord>>> getRemitList(@Body TransferQueryRequest request);

    /**
     * 删除汇款信息
     */
    @POST("/v1/offlineTransfer/removeRemitt.json")
    Observable<ApiResult<Boolean>> deleteRemit(@Body RemitIdRequest request);

    /**
     * 查询历史银行账号
     */
    @POST("/v1/offlineTransfer/getRecentTransferAccount.json")
    Observable<ApiResult<List<BankAccountInfo>>> getRecentAccounts(@Body DeviceParams request);

    /**
     * The other offline transfer calls return Boolean or Long, but this one returns an Integer
     * payload, so callers must compare the number rather than test a flag.
     */
    @POST("/v1/offlineTransfer/queryFinanceCashes.json")
    Observable<ApiResult<Integer>> checkTransferRecord(@Body TransferRecord request);

    /**
     * 删除转账信息
     */
    @POST("/v1/offlineTransfer/removeTransfer.json")
    Observable<ApiResult<Boolean>> resetTransfer(@Body TransferIdCheck request);

    /**
     * 保存转账信息
     */
    @POST("/v1/offlineTransfer/saveTransferInfo.json")
    Observable<ApiResult<Long>> createTransfer(@Body PaymentOrderDetail request);

    /**
     * 提交转账信息
     */
    @POST("/v1/offlineTransfer/submitTransferInfo.json")
    Observable<ApiResult<Boolean>> submitTransfer(@Body TransferIdHolder request);

    /**
     * 查询员工冻结金额记录
     */
    @POST("/v1/buyerGuarantee/getStaffFreezeAmountRecord.json")
    Observable<ApiResult<OrderSummary>> getGuaranteeFreezeRecords(@Body PagedQuery pagedQuery);

    /**
     * 查询流水明细
     */
    @POST("v1/pay/getFlowDetail.json")
    Observable<ApiResult<List<ParamEntry>>> getFlowDetail(@Body FlowRequest request);

    /**
     * 获取冻结列表
     */
    @POST("v1/pay/getFreezeList.json")
    Observable<ApiResult<FreezeInfo>> getPersonalFreezeInfo(@Body DeviceParams request);

    /**
     * Looks up a PayResult from a PayNoRequest body; queryTransfer uses a separate PayNoLookup
     * body type, so the two request types cannot be swapped.
     */
    @POST("/v1/pay/getPayRecord.json")
    Observable<ApiResult<PayResult>> getPayRecord(@Body PayNoRequest payNoRequest);

    /**
     * Returns PayChannelParams for the given PayTypeRequest, using a different response type from
     * the payPlatform and secureTrans calls that return PayOrderInfo.
     */
    @POST("v1/pay/getPayParams.json")
    Observable<ApiResult<PayChannelParams>> getPayParams(@Body PayTypeRequest request);

    /**
     * 解绑银行卡
     */
    @POST("v1/pocket/unBindBankCard.json")
    Observable<ApiResult<Object>> unbindBankAccount(@Body BankAccountRequest bankAccountRequest);

    /**
     * 查询银行卡
     */
    @POST("/v1/pocket/queryBankCard.json")
    Observable<ApiResult<BankCardDetail>> getBankCardDetail(@Body BankCardRequest bankRequest);

    /**
     * 收银台
     */
    @POST("/v1/pocket/cashierDesk.json")
    Observable<ApiResult<OperateStatus>> getCashierInfo(@Body PayExtRequest bankRequest);

    /**
     * 银行卡认证
     */
    @POST("/v1/pocket/toAuthBankCard.json")
    Observable<ApiResult<CardStatusInfo>> checkBankCard(@Body BankCardRequest bankRequest);

    /**
     * 绑定银行卡
     */
    @POST("/v1/pocket/bindCard.json")
    Observable<ApiResult<Boolean>> bindCard(@Body AuthRequest authRequest);

    /**
     * 提现
     */
    @POST("/v1/pocket/doWithdraw.json")
    Observable<ApiResult<Object>> withdraw(@Body CardAmountRequest bankRequest);

    /**
     * 提交支付
     */
    @POST("v1/pocket/doNewPay.json")
    Observable<ApiResult<Object>> doNewPay(@Body PasswordRequest bankRequest);


    /**
     * Uses the fully qualified bankcard2.BankCardDetail because the simple name BankCardDetail is
     * imported from transfer.bank as the response type of getBankCardDetail. This same body type
     * is sent by bindBankCard, modifyBankCard and sendBankCardMessageCode.
     */
    @POST("/v1/pocket/queryBankCardDetail.json")
    Observable<ApiResult<Object>> queryBankCardDetail(@Body com.lorrenix.bentley.pay.bankcard2.BankCardDetail request);

    /**
     * Same request type as queryBankCardDetail, so one populated BankCardDetail object fits both
     * calls; the payload is untyped.
     */
    @POST("/v1/pocket/sendBankCardMsg.json")
    Observable<ApiResult<Object>> sendBankCardMessageCode(@Body com.lorrenix.bentley.pay.bankcard2.BankCardDetail request);

    /**
     * Pocket account lookup returning PocketAccountResponse; it is separate from queryAccountInfo,
     * which takes AccountRequest and returns AccountWrapper.
     */
    @POST("/v1/pocket/queryAccount.json")
    Observable<ApiResult<PocketAccountResponse>> queryAccount(@Body AccountQuery request);

    /**
     * Returns Object, so whether the account was opened can be read only from the ApiResult
     * wrapper.
     */
    @POST("/v1/pocket/openAccount.json")
    Observable<ApiResult<Object>> openAccount(@Body OpenAccountRequest request);

    /**
     * A separate flow detail endpoint under pocket; getFlowDetail under v1/pay returns a list of
     * ParamEntry instead of one FlowDetail.
     */
    @POST("/v1/pocket/queryFlowDetail.json")
    Observable<ApiResult<FlowDetail>> queryFlowDetail(@Body FlowDetailQuery request);

    /**
     * The request and response types are written fully qualified here because they are not
     * imported.
     */
    @POST("/v1/pocket/queryFlowList.json")
    Observable<ApiResult<com.lorrenix.bentley.pay.entry.domain.pocket.FlowListResponse>> queryFlowList(@Body com.lorrenix.bentley.pay.entry.domain.request.FlowListQuery request);

    /**
     * The only send call here with a typed result (SendCodeResult); sendBindCardCode and
     * sendBankCardMessageCode return Object.
     */
    @POST("/v1/pocket/sendVerifyCode.json")
    Observable<ApiResult<com.lorrenix.bentley.pay.entry.domain.pocket.SendCodeResult>> sendVerifyCode(@Body com.lorrenix.bentley.pay.entry.domain.request.SendCodeRequest request);

    /**
     * verifyPay and verifyTransfer take the same PayVerifyRequest, so only the path decides which
     * operation the server confirms.
     */
    @POST("/v1/pocket/verifyPay.json")
    Observable<ApiResult<Object>> verifyPay(@Body com.lorrenix.bentley.pay.entry.domain.request.PayVerifyRequest request);

    @POST("/v1/pocket/verifyTransfer.json")
    Observable<ApiResult<Object>> verifyTransfer(@Body com.lorrenix.bentley.pay.entry.domain.request.PayVerifyRequest request);

    /**
     * Withdrawal confirmation uses its own WithdrawVerifyRequest rather than PayVerifyRequest.
     */
    @POST("/v1/pocket/verifyWithdraw.json")
    Observable<ApiResult<Object>> verifyWithdraw(@Body com.lorrenix.bentley.pay.entry.domain.request.WithdrawVerifyRequest request);

    /**
     * Shares VerifyCodeRequest with verifyBankCard, but returns Object where verifyBankCard
     * returns Boolean.
     */
    @POST("/v1/pocket/verifyBindCard.json")
    Observable<ApiResult<Object>> verifyBindCard(@Body com.lorrenix.bentley.pay.entry.domain.request.VerifyCodeRequest request);

    /**
     * The body type comes from the bankBind.request package, unlike the other pocket request
     * types, which come from entry.domain.request.
     */
    @POST("/v1/pocket/sendBindCardCode.json")
    Observable<ApiResult<Object>> sendBindCardCode(@Body com.lorrenix.bentley.pay.entry.domain.bankBind.request.BindCardVerifyRequest request);

    /**
     * Overloads createTransfer. The offline transfer version takes PaymentOrderDetail and returns
     * Long, this pocket version takes TransferRequest and returns TransferOrder, and Java picks
     * between them by the argument's static type.
     */
    @POST("/v1/pocket/createTransfer.json")
    Observable<ApiResult<com.lorrenix.bentley.pay.entry.domain.pocket.TransferOrder>> createTransfer(@Body com.lorrenix.bentley.pay.entry.domain.request.TransferRequest request);

    /**
     * java.util.List is spelled out here although List is imported; the payload is a list of
     * TransferUserInfo.
     */
    @POST("/v1/pocket/getMemberList.json")
    Observable<ApiResult<java.util.List<com.lorrenix.bentley.pay.entry.domain.pocket.TransferUserInfo>>> getMemberList(@Body com.lorrenix.bentley.pay.entry.domain.request.MemberListRequest request);

    /**
     * Boolean payload; the VerifyCodeRequest body is shared with verifyBindCard.
     */
    @POST("/v1/pocket/verifyBankCard.json")
    Observable<ApiResult<Boolean>> verifyBankCard(@Body com.lorrenix.bentley.pay.entry.domain.request.VerifyCodeRequest request);
}
