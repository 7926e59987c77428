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
import com.lorrenix.bentley.entry.request.ReturnApplyRequest;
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
import com.lorrenix.bentley.pay.model.data.bank.BankCard;
import com.lorrenix.bentley.pay.transfer.bank.BankCardAuth;
import com.lorrenix.bentley.pay.model.data.bank.BankCardDetail;
import com.lorrenix.bentley.pay.transfer.bank.BankList;
import com.lorrenix.bentley.pay.transfer.bank.CardStatusInfo;
import com.lorrenix.bentley.pay.transfer.bank.CertInfo;
import com.lorrenix.bentley.pay.transfer.bank.ProvinceItem;
import com.lorrenix.bentley.pay.bankcard2.AccountTypeOnlyRequest;
import com.lorrenix.bentley.pay.bankcard2.AccountTypeQuery;
import com.lorrenix.bentley.pay.model.data.bank.request.BankAccountRequest;
import com.lorrenix.bentley.pay.bankcard2.BankCardQuery;
import com.lorrenix.bentley.pay.bankcard2.BankCardRequest;
import com.lorrenix.bentley.pay.bankcard2.BankCodeRequest;
import com.lorrenix.bentley.pay.model.data.bank.request.DeleteCardRequest;
import com.lorrenix.bentley.pay.model.data.bank.request.WithdrawCardRequest;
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
import com.lorrenix.bentley.pay.model.request.WithdrawRemarkRequest;

import f.b.a_2;
import f.b.o;

import g.d_2;

import java.util.List;

/**
 * Endpoint declarations for the pay, pocket, offline-transfer and buyer-guarantee services. Each
 * method sends its single annotated parameter to the path in its annotation and wraps the reply in
 * ApiResult. Instances come from PayApiProvider.getPayApi(). Methods declared with a raw ApiResult
 * give callers no typed payload, so any body reaches them untyped. There are two withdraw calls on
 * separate paths with different request types: doWithdrawV2 under v2/pay takes
 * WithdrawRemarkRequest, and doWithdraw under v1/pocket takes CardAmountRequest. Changing one
 * leaves the other as it is.
 */
public interface PayApi {
    /**
     * 我的资产
     */
    @o(a = "v1/pay/wallet.json")
    d_2<ApiResult<WalletBalance>> getWallet(@a_2 PagedQuery request);

    /**
     * Takes the same ReturnApplyRequest as securePay but goes to the plain pay path. Both return
     * PayOrderInfo, so a caller selects the flow only by which method it invokes.
     */
    @o(a = "v1/pay/payPlatform.json")
    d_2<ApiResult<PayOrderInfo>> payPlatform(@a_2 ReturnApplyRequest request);

    /**
     * 担保交易支付
     */
    @o(a = "v1/secureTrans/pay.json")
    d_2<ApiResult<PayOrderInfo>> securePay(@a_2 ReturnApplyRequest request);

    /**
     * 余额支付
     */
    @o(a = "v1/pay/doBalancePay.json")
    d_2<ApiResult<SuccessTimeInfo>> doBalancePay(@a_2 PayConfirmRequest request);

    /**
     * 担保支付
     */
    @o(a = "v1/pay/doGuaranteePay.json")
    d_2<ApiResult<SuccessTimeInfo>> doGuaranteePay(@a_2 PayConfirmRequest request);

    /**
     * 获取余额支付验证码
     */
    @o(a = "v1/pay/getBalanceSecureCode.json")
    d_2<ApiResult<MobileInfo>> getBalanceSecureCode(@a_2 PayConfirmRequest request);

    /**
     * 获取提现信息
     */
    @o(a = "v1/pay/withdraw.json")
    d_2<ApiResult<AccountInfo>> withdraw(@a_2 DeviceParams request);

    /**
     * Shares AccountRequest with queryPocketPaymethod. This one returns a single AccountWrapper
     * rather than a list of AccountUsage entries.
     */
    @o(a = "/v1/pocket/queryAccountInfo.json")
    d_2<ApiResult<AccountWrapper>> queryAccountInfo(@a_2 AccountRequest request);

    /**
     * Sits under the pocket service but returns CertInfo from the bank transfer package. The
     * request carries only the account type.
     */
    @o(a = "/v1/pocket/getPersonInfo.json")
    d_2<ApiResult<CertInfo>> getPersonInfo(@a_2 AccountTypeOnlyRequest request);

    /**
     * Sits under v1/pay even though it takes a PayOrderRequest and returns OfflinePayResult. The
     * offline-transfer calls below use their own paths and request types.
     */
    @o(a = "v1/pay/fpPlatformParams.json")
    d_2<ApiResult<OfflinePayResult>> fpPlatformParams(@a_2 PayOrderRequest request);

    /**
     * The reply carries PhoneInfo for the message just sent. The matching check is
     * confirmPocketCheckMsg, which takes a MessageCodeRequest and returns a raw ApiResult.
     */
    @o(a = "v1/pocket/sendPocketCheckMsg.json")
    d_2<ApiResult<PhoneInfo>> sendPocketCheckMsg(@a_2 PayNoTypeRequest request);

    /**
     * Raw ApiResult means there is no typed payload, so callers act on the outcome alone.
     */
    @o(a = "v1/pocket/confirmPocketCheckMsg.json")
    d_2<ApiResult> confirmPocketCheckMsg(@a_2 MessageCodeRequest request);

    /**
     * Changing an existing pass uses ChangePasswordRequest. createAndUpdatePocketPass below takes
     * PasswordTypeRequest instead, so the two request types are not interchangeable.
     */
    @o(a = "v1/pocket/updatePocketPass.json")
    d_2<ApiResult> updatePocketPass(@a_2 ChangePasswordRequest request);

    /*
     * 设置支付密码
     */
    @o(a = "v1/pocket/createAndUpdatePocketPass.json")
    d_2<ApiResult> createAndUpdatePocketPass(@a_2 PasswordTypeRequest request);

    /**
     * 添加提现账户
     */
    @o(a = "/v1/pocket/addWithdrawCard.json")
    d_2<ApiResult<BankCardAuth>> addWithdrawCard(@a_2 WithdrawCardRequest request);

    /**
     * 修改提现账户
     */
    @o(a = "/v1/pocket/modifyBankCard.json")
    d_2<ApiResult<BankCardAuth>> modifyBankCard(@a_2 WithdrawCardRequest request);

    /**
     * 用户调整账户用途
     */
    @o(a = "v1/pocket/updatePocketPaymethod.json")
    d_2<ApiResult> updatePocketPaymethod(@a_2 TypeRequest request);

    /**
     * 获取银行列表
     */
    @o(a = "/v1/pocket/getBanks.json")
    d_2<ApiResult<BankList>> getBanks(@a_2 DeviceParams request);

    /**
     * 获取开户行
     */
    @o(a = "/v1/pocket/getBankBranch.json")
    d_2<ApiResult<List<BankBranch>>> getBankBranch(@a_2 BankCardQuery request);

    /**
     * 根据用途查看账户列表
     */
    @o(a = "v1/pocket/queryPocketPaymethod.json")
    d_2<ApiResult<List<AccountUsage>>> queryPocketPaymethod(@a_2 AccountRequest request);

    /**
     * 查询开户省份
     */
    @o(a = "/v1/pocket/getProvinces.json")
    d_2<ApiResult<List<ProvinceItem>>> getProvinces(@a_2 DeviceParams request);

    /**
     * 查询转账信息
     */
    @o(a = "/v1/offlineTransfer/queryTransfer.json")
    d_2<ApiResult<WithdrawRecord>> queryTransfer(@a_2 PayNoLookup request);

    /**
     * 查询账户开户状态
     */
    @o(a = "/v1/pocket/queryAccountInfoState.json")
    d_2<ApiResult<AccountSwitchStatus>> queryAccountInfoState(@a_2 DeviceParams request);

    /**
     * 开户联动查询开户地
     */
    @o(a = "/v1/pocket/queryArea.json")
    d_2<ApiResult<List<AreaItem>>> queryArea(@a_2 BankCodeRequest request);


    /**
     * V2 提现
     */
    @o(a = "v2/pay/doWithdraw.json")
    d_2<ApiResult> doWithdrawV2(@a_2 WithdrawRemarkRequest withdrawRemarkRequest);

    /**
     * 查询银行卡列表
     */
    @o(a = "/v1/pocket/listCards.json")
    d_2<ApiResult<List<BankCard>>> listCards(@a_2 AccountTypeQuery request);

    /**
     * 删除银行卡
     */
    @o(a = "/v1/pocket/deleteBankCard.json")
    d_2<ApiResult<Boolean>> deleteBankCard(@a_2 DeleteCardRequest request);

    /**
     * 保存汇款信息
     */
    @o(a = "/v1/offlineTransfer/saveRemitt.json")
    d_2<ApiResult<Long>> saveRemitt(@a_2 TransferDetail transferDetail);


    /**
     * 根据id查询转账信息
     */
    @o(a = "/v1/offlineTransfer/queryTransferById.json")
    d_2<ApiResult<WithdrawRecord>> queryTransferById(@a_2 TransferIdRequest request);

    /**
     * 查询汇款信息
     */
    @o(a = "/v1/offlineTransfer/queryRemitt.json")
    d_2<ApiResult<List<RemittanceRecord>>> queryRemitt(@a_2 TransferQueryRequest request);

    /**
     * 删除汇款信息
     */
    @o(a = "/v1/offlineTransfer/removeRemitt.json")
    d_2<ApiResult<Boolean>> removeRemitt(@a_2 RemitIdRequest request);

    /**
     * 查询历史银行账号
     */
    @o(a = "/v1/offlineTransfer/getRecentTransferAccount.json")
    d_2<ApiResult<List<BankAccountInfo>>> getRecentTransferAccount(@a_2 DeviceParams request);

    /**
     * Unlike its neighbours, this call takes a TransferRecord as the request and returns only an
     * Integer.
     */
    @o(a = "/v1/offlineTransfer/queryFinanceCashes.json")
    d_2<ApiResult<Integer>> queryFinanceCashes(@a_2 TransferRecord request);

    /**
     * 删除转账信息
     */
    @o(a = "/v1/offlineTransfer/removeTransfer.json")
    d_2<ApiResult<Boolean>> removeTransfer(@a_2 TransferIdCheck request);

    /**
     * 保存转账信息
     */
    @o(a = "/v1/offlineTransfer/saveTransferInfo.json")
    d_2<ApiResult<Long>> saveTransferInfo(@a_2 PaymentOrderDetail request);

    /**
     * 提交转账信息
     */
    @o(a = "/v1/offlineTransfer/submitTransferInfo.json")
    d_2<ApiResult<Boolean>> submitTransferInfo(@a_2 TransferIdHolder request);

    /**
     * 查询员工冻结金额记录
     */
    @o(a = "/v1/buyerGuarantee/getStaffFreezeAmountRecord.json")
    d_2<ApiResult<OrderSummary>> getStaffFreezeAmountRecord(@a_2 PagedQuery pagedQuery);

    /**
     * 查询流水明细
     */
    @o(a = "v1/pay/getFlowDetail.json")
    d_2<ApiResult<List<ParamEntry>>> getFlowDetail(@a_2 FlowRequest request);

    /**
     * 获取冻结列表
     */
    @o(a = "v1/pay/getFreezeList.json")
    d_2<ApiResult<FreezeInfo>> getFreezeList(@a_2 DeviceParams request);

    /**
     * Looks up a pay record by PayNoRequest. queryTransfer uses PayNoLookup and sendPocketCheckMsg
     * uses PayNoTypeRequest, so each call needs its own matching type.
     */
    @o(a = "/v1/pay/getPayRecord.json")
    d_2<ApiResult<PayResult>> getPayRecord(@a_2 PayNoRequest payNoRequest);

    /**
     * Returns PayChannelParams for the type in PayTypeRequest. This call is separate from
     * fpPlatformParams, and each has its own result type.
     */
    @o(a = "v1/pay/getPayParams.json")
    d_2<ApiResult<PayChannelParams>> getPayParams(@a_2 PayTypeRequest request);

    /**
     * 解绑银行卡
     */
    @o(a = "v1/pocket/unBindBankCard.json")
    d_2<ApiResult> unBindBankCard(@a_2 BankAccountRequest bankAccountRequest);

    /**
     * 查询银行卡
     */
    @o(a = "/v1/pocket/queryBankCard.json")
    d_2<ApiResult<BankCardDetail>> queryBankCard(@a_2 BankCardRequest bankRequest);

    /**
     * 收银台
     */
    @o(a = "/v1/pocket/cashierDesk.json")
    d_2<ApiResult<OperateStatus>> cashierDesk(@a_2 PayExtRequest bankRequest);

    /**
     * 银行卡认证
     */
    @o(a = "/v1/pocket/toAuthBankCard.json")
    d_2<ApiResult<CardStatusInfo>> toAuthBankCard(@a_2 BankCardRequest bankRequest);

    /**
     * 绑定银行卡
     */
    @o(a = "/v1/pocket/bindCard.json")
    d_2<ApiResult<Boolean>> bindCard(@a_2 AuthRequest authRequest);

    /**
     * 提现
     */
    @o(a = "/v1/pocket/doWithdraw.json")
    d_2<ApiResult> doWithdraw(@a_2 CardAmountRequest bankRequest);

    /**
     * 提交支付
     */
    @o(a = "v1/pocket/doNewPay.json")
    d_2<ApiResult> doNewPay(@a_2 PasswordRequest bankRequest);

}
