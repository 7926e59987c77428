/*
 * Implements IPayModule as the wallet's entry points. The open methods just start activities.
 * createIntent turns a string code plus optional JSON params into an Intent, or null when nothing
 * matches. startPay dispatches on PayType to Alipay web payment, the WeChat SDK, a QR-code dialog
 * or a deposit flow; several types only show a "not yet available" toast. Web, WeChat and QR
 * outcomes are reported by posting an OperationStatus on RxBus rather than by return values. The
 * web and deposit flows hand their Subscription to a BaseFragmentActivity through addSubscription.
 */
package com.lorrenix.bentley.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserPrefs;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.events.OperationStatus;
import com.lorrenix.bentley.entry.domain.enums.PayType;
import com.lorrenix.bentley.entry.domain.pay.PayMarker;
import com.lorrenix.bentley.entry.domain.pay.PayOrderInfo;
import com.lorrenix.bentley.entry.domain.pay.PayRequest;
import com.lorrenix.bentley.entry.domain.pay.PayResult;
import com.lorrenix.bentley.entry.model.PayCallback;
import com.lorrenix.bentley.pay.activity.CashierDeskActivity;
import com.lorrenix.bentley.pay.activity.balance.WalletActivity;
import com.lorrenix.bentley.pay.activity.pocket.PocketActivity;
import com.lorrenix.bentley.pay.activity.pocket.PocketCashierDeskActivity;
import com.lorrenix.bentley.pay.activity.pocket.PocketMsgCodeVerifyActivity;
import com.lorrenix.bentley.pay.activity.pocket.PocketPayTypeChangeActivity;
import com.lorrenix.bentley.pay.activity.pocket.PocketPwdVerifyActivity;
import com.lorrenix.bentley.pay.activity.pocket.PocketWithdrawActivity;
import com.lorrenix.bentley.pay.activity.pocket.bankBind.BankCardBindActivity;
import com.lorrenix.bentley.pay.activity.pocket.bankBind.BankCardListActivity;
import com.lorrenix.bentley.pay.activity.transfer.TransferResultActivity;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.bankcard.BankPayUseActivity;
import com.lorrenix.bentley.pay.transfer2.AccountRequest;
import com.lorrenix.bentley.pay.account.AccountUsage;
import com.lorrenix.bentley.pay.payment.AlipayPayHelper;
import com.lorrenix.bentley.pay.view.QrCodeDialog;
import com.lorrenix.bentley.rpc.module.IPayModule;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

/**
 * 钱包插件
 */

public class PayModule implements IPayModule {

    @Override
    public void openCashierDeskByOrderNo(Context context, String orderNo) {
        CashierDeskActivity.startByOrderNo(context, orderNo);
    }

    @Override
    public void openCashierDeskByOrderInfo(Context context, PayOrderInfo payOrderInfo) {
        CashierDeskActivity.startByOrderInfo(context, payOrderInfo);
    }

    @Override
    public void openTransferResult(Context context, String payNo, boolean needRecreate) {
        context.startActivity(TransferResultActivity.newIntentWithPayId(context, payNo, needRecreate));
    }

    @Override
    public void openWallet(Context context) {
        Intent intent = new Intent(context, WalletActivity.class);
        context.startActivity(intent);
    }
    /**
     * 仅当 context 为 Activity 时创建网页支付任务，否则返回 null
     */
    public Subscription createWebPayTask(Context context
            , PayCallback callback
            , String payInfo) {
        // Stays null when the context is not an Activity, so callers must handle a null
        // Subscription.
        Subscription subscription = null;
        if (context instanceof Activity) {
            subscription = AlipayPayHelper.pay((Activity) context, callback, payInfo);
        }
        return subscription;
    }

    @Override
    public void openBankPayUse(Context context) {
        context.startActivity(new Intent(context, BankPayUseActivity.class));
    }

    @Override
    public void openPocket(Context context) {
        context.startActivity(PocketActivity.createIntent(context));
    }

    @Override
    public Intent createIntent(Context context, String code, String params) {
        Intent intent = null;
        // With empty params, only "toPocketAccount" is recognized; every other code falls through
        // and returns null.
        if (StringUtils.isEmpty(params)) {
            // A switch on a String throws NullPointerException if code is null.
            switch (code) {
                case "toPocketAccount":
                    intent = PocketActivity.createIntent(context);
                    break;
                default:
            }
        } else {
            // Checked before any JSON parsing, so the params for this code are passed through raw
            // and need not be JSON.
            if ("pocketCashierDesk".equals(code)) {
                intent = PocketCashierDeskActivity.createIntent(context, params);
            } else {
                // A JSONException from malformed params or a missing key is printed and swallowed.
                // Every intent below is assigned only after its reads succeed, so intent stays
                // null on failure.
                try {
                    JSONObject bodyObject = new JSONObject(params);
                    switch (code) {
                        case "controlBank":
                            //银行卡列表
                            int accountType = bodyObject.getInt("accountType");
                            intent = BankCardListActivity.createIntent(context, accountType);
                            break;
                        case "bindBankId":
                            //银行卡绑定
                            int bindAccountType = bodyObject.getInt("accountType");
                            intent = BankCardBindActivity.newIntent(context, bindAccountType);
                            break;
                        case "withDrawal":
                            // Both keys must be present. For example, {"tranOutAmount":500}
                            // without accountType throws at the next getInt and returns null.
                            long amount = bodyObject.getLong("tranOutAmount");
                            int withdrawAccountType = bodyObject.getInt("accountType");
                            intent = PocketWithdrawActivity.createIntent(context, amount, withdrawAccountType);
                            break;
                        case "depPassword":
                            int passwordAccountType = bodyObject.getInt("accountType");
                            // isReset takes precedence. If it is present but false, the result is
                            // null and isModify is never consulted. If neither key is present, the
                            // result is also null.
                            if (bodyObject.has("isReset")) {
                                boolean boolIsReset = bodyObject.getBoolean("isReset");
                                if (boolIsReset) {//重置密码
                                    intent = PocketMsgCodeVerifyActivity.buildFirstIntent(context, passwordAccountType, boolIsReset);
                                }
                            } else if (bodyObject.has("isModify")) {
                                //修改密码
                                boolean boolIsModify = bodyObject.getBoolean("isModify");
                                if (boolIsModify) {//修改密码
                                    intent = PocketPwdVerifyActivity.createIntent(context,passwordAccountType);
                                }
                            }
                            break;
                        case "depPayMethod":
                            //修改支付方式
                            int payMethodAccountType = bodyObject.getInt("accountType");
                                int method = bodyObject.getInt("method");
                                // Only method 1 goes straight to the pay-type change screen, with
                                // 1 as its last argument. Any other value, such as 0 or 2, opens
                                // the message-code verification intent for a pay-type change.
                                if (method == 1) {
                                    //修改支付方式
                                    intent = PocketPayTypeChangeActivity.buildIntent(context, payMethodAccountType, 1);
                                } else {
                                    //修改支付方式
                                    intent = PocketMsgCodeVerifyActivity.buildPayTypeChangeIntent(context, payMethodAccountType);
                                }
                            break;
                        default:

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // A null return means the code and params combination was not recognized or could not be
        // parsed.
        return intent;
    }

    @Override
    public void startPay(Activity activity, int type, PayRequest request) {
        // The raw int is converted to a PayType constant. Codes without a case below reach the
        // default branch and show an unknown-method toast.
        switch (PayType.indexOf(type)) {
            case BALANCE_PAY:
                //余额支付
                ToastUtils.show("余额支付暂未开通");
                break;
            case GUARANTEE:
                //保障金支付
                ToastUtils.show("保障金支付暂未开通");
                break;
            case ALI_PAY:
                //阿里支付
                payByWeb(activity, request);
                break;
            case WE_PAY:
                //微信支付
                payByWeChat(activity, request);
                break;
            case BANKCARD_PAY:
                //银行卡支付
                ToastUtils.show("银行卡支付暂未开通");
                break;
            case TRANSFER_PAY:
                //转账支付
                ToastUtils.show("转账支付暂未开通");
                break;
            case ALI_QR_CODE_PAY:
                // Both QR types share one dialog. The original type int is passed on so the dialog
                // can tell them apart.
                payByQrCode(activity, request, type);
                break;
            case WE_QR_CODE_PAY:
                //微信扫码支付
                payByQrCode(activity, request, type);
                break;
            case PERSON_DEPOSIT_PAY:
                //对私保证金
                payByDeposit(activity, request, true);
                break;
            case COMPANY_DEPOSIT_PAY:
                //对公保证金
                payByDeposit(activity, request, false);
                break;
            default: {
                ToastUtils.show("未知的支付方式");
                break;
            }
        }
    }

    /**
     * 支付宝网页支付
     */
    private void payByWeb(Activity activity, PayRequest request) {
        Logger.error("WebPay", "支付：" + request.thirdPayParam);
        // The callback turns the result into an OperationStatus on RxBus. The failure path
        // requires the marker to be a PayResult, because it casts it to read the memo that becomes
        // the status message.
        Subscription payTask = createWebPayTask(activity, new PayCallback() {
            @Override
            public void onPaySuccess(PayMarker payMarker) {
                Logger.error("WebPay", "支付成功");
                OperationStatus operationStatus = new OperationStatus();
                operationStatus.success = true;
                RxBus.getInstance().post(operationStatus);
            }

            @Override
            public void onPayFailure(PayMarker payMarker) {
                Logger.error("WebPay", "支付失败：" + payMarker.toString());
                OperationStatus operationStatus = new OperationStatus();
                operationStatus.success = false;
                operationStatus.message = ((PayResult)payMarker).getMemo();
                RxBus.getInstance().post(operationStatus);
            }

        }, request.thirdPayParam);
        // Only a BaseFragmentActivity takes ownership of the task; for other activities the
        // subscription is not registered anywhere.
        if (activity instanceof BaseFragmentActivity)
            ((BaseFragmentActivity) activity).addSubscription(payTask);
    }

    /**
     * 微信支付
     */
    private void payByWeChat(Activity activity, PayRequest request) {
        // Filled field by field from the seven string keys in thirdPayParam. If parsing fails
        // partway, the fields already set are kept and the rest stay at their defaults. Execution
        // still continues to the SDK calls below.
        PayReq payReq = new PayReq();
        try {
            JSONObject object = new JSONObject(request.thirdPayParam);
            payReq.appId = object.getString("appId");
            Logger.error("wxPay_appId", payReq.appId);
            // The appId is persisted before the remaining fields are read, so it is saved even if
            // a later key is missing.
            UserPrefs.saveWePayAppId(payReq.appId);

            payReq.partnerId = object.getString("partnerId");
            Logger.error("wxPay_partnerId", payReq.partnerId);

            payReq.prepayId = object.getString("prepayId");
            Logger.error("wxPay_prepayId", payReq.prepayId);

            payReq.packageValue = object.getString("packageValue");
            Logger.error("wxPay_packageValue", payReq.packageValue);

            payReq.nonceStr = object.getString("nonceStr");
            Logger.error("wxPay_nonceStr", payReq.nonceStr);

            payReq.timeStamp = object.getString("timeStamp");
            Logger.error("wxPay_timeStamp", payReq.timeStamp);

            payReq.sign = object.getString("sign");
            Logger.error("wxPay_sign", payReq.sign);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The API is created without an app id and registered afterwards with the parsed one. If
        // parsing failed, that value may be null.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, null);
        wxapi.registerApp(payReq.appId);
        // Only the not-installed case posts a status here. When the request is sent, this method
        // posts nothing and ignores the result of sendReq.
        if (!wxapi.isWXAppInstalled()) {
            OperationStatus operationStatus = new OperationStatus();
            operationStatus.success = false;
            operationStatus.message = "微信支付失败\t:\t您还未安装微信客户端,无法支付";
            RxBus.getInstance().post(operationStatus);
        } else {
            wxapi.sendReq(payReq);
        }
    }

    /**
     * 扫码支付
     */
    private void payByQrCode(Activity activity, PayRequest request, int payType) {
        // The dialog's callback posts a success status when it fires; this method defines no
        // failure status.
        QrCodeDialog dialog = new QrCodeDialog(activity, request.thirdPayParam, request.amountStr, payType, () -> {
            OperationStatus operationStatus = new OperationStatus();
            operationStatus.success = true;
            RxBus.getInstance().post(operationStatus);
        });
        dialog.show();
    }

    /**
     * 保证金支付
     */
    private void payByDeposit(Activity activity, PayRequest request, boolean isPerson) {
        // The same accountType is used both for the query and for whichever verification screen is
        // opened next.
        int accountType = isPerson?0:1;
        AccountRequest accountRequest = new AccountRequest();
        accountRequest.accountType = accountType;
        ((BaseFragmentActivity)activity).showLoading();
        Subscription subscription = PayApiProvider.getPayApi().queryPocketPaymethod(accountRequest)
                .compose(RequestTransformer.create(activity, ((BaseFragmentActivity)activity).createRequestCallback()))
                .subscribe(accountUsages -> {
                    ((BaseFragmentActivity)activity).hideLoading();
                    // A null or empty list of payment methods shows an error toast and opens
                    // nothing.
                    if (accountUsages == null || accountUsages.size() == 0) {
                        ToastUtils.show("支付方式错误！");
                    } else {
                        for (AccountUsage accountUsage : accountUsages) {
                            // The first method in use decides the flow. If none is in use, the
                            // loading indicator is hidden and nothing else happens.
                            if (accountUsage.isInUsing()) {
                                // type is a boxed value, so it is null-checked before the
                                // comparison. Type 2 selects password verification; null or any
                                // other type selects SMS verification.
                                if (accountUsage.type != null && accountUsage.type == 2) {
                                    //走密码支付
                                    activity.startActivity(PocketPwdVerifyActivity.createWebIntent(activity, accountType, request.payNo));
                                } else {
                                    //不走密码，走短信支付
                                    activity.startActivity(PocketMsgCodeVerifyActivity.buildWebPayNoIntent(activity, accountType, request.payNo));
                                }
                                // Returns after the first in-use method so that only one
                                // verification screen is started.
                                return;
                            }
                        }
                    }
                });
        ((BaseFragmentActivity)activity).addSubscription(subscription);
    }
}
