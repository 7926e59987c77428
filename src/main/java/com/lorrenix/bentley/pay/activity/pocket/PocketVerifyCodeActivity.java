/*
 * Collects and submits the SMS verification code for four flows, chosen by
 * VerifyCodeData.getType(): 1 pay, 2 withdraw, 3 bind card and 4 transfer. The page shows the
 * masked phone number and starts a 120-second countdown at once. The countdown text doubles as the
 * resend button, which becomes active only when the countdown shows the get-code label. Submitting
 * dispatches on the type to a verify endpoint, and resending goes to sendVerifyCode for types 1, 2
 * and 4 or to sendBindCardCode for type 3. A token returned by a resend replaces the data's own
 * token in later pay, withdraw and transfer submits. On success the page shows the result page or
 * posts to RxBus, then finishes. Pressing back posts a cancel through PayStatusNotifier.
 */
package com.lorrenix.bentley.pay.activity.pocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.bus.CountdownTimer;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.domain.enums.ResultCode2;
import com.lorrenix.bentley.entry.events.OperationStatus;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.constant.AccountType;
import com.lorrenix.bentley.pay.entry.domain.bankBind.BindCardCodeInfo;
import com.lorrenix.bentley.pay.entry.domain.bankBind.request.BindCardVerifyRequest;
import com.lorrenix.bentley.pay.entry.domain.pocket.PocketPayVerifyCodeInfo;
import com.lorrenix.bentley.pay.entry.domain.pocket.PocketTransferCodeInfo;
import com.lorrenix.bentley.pay.entry.domain.pocket.PocketWithDrawCodeInfo;
import com.lorrenix.bentley.pay.entry.domain.request.PayVerifyRequest;
import com.lorrenix.bentley.pay.entry.domain.request.SendCodeRequest;
import com.lorrenix.bentley.pay.entry.domain.request.VerifyCodeRequest;
import com.lorrenix.bentley.pay.entry.domain.request.WithdrawVerifyRequest;
import com.lorrenix.bentley.pay.payment.PayStatusNotifier;
import com.lorrenix.bentley.util.StringUtils;

/**
 * Description: 支付/提现/绑定银行卡页面:验证码
 */
public class PocketVerifyCodeActivity extends AbsActivity {
    private TextView countdownView;
    private EditText codeInput;
    private View submitButton;
    private TextView mobileView;
    /**
     * Null until requestVerifyCode succeeds; after that it holds the token from the latest resend.
     * Type-3 submits never read it.
     */
    private String token;

    /**
     * Read once from the intent. Its runtime class must match its type (for example,
     * PocketTransferCodeInfo for 4), because the submit and resend methods cast it by type.
     */
    private VerifyCodeData verifyData;
    private boolean fromWeb;

    /**
     * The data travels as a Parcelable extra, which VerifyCodeData guarantees by extending
     * Parcelable.
     */
    public static void start(Context context, VerifyCodeData data, boolean fromWeb) {
        context.startActivity(new Intent(context, PocketVerifyCodeActivity.class)
                .putExtra("verify_code_data", data)
                .putExtra("is_from_web", fromWeb)
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_pocket_verify_code;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setPageTitle("验证手机号");

        bindViews();

        // This no-argument overload is separate from the lifecycle initData(Bundle). It runs after
        // bindViews because it writes to the bound views.
        initData();
    }

    private void bindViews() {
        mobileView = (TextView) findView(R.id.tv_mobile);
        countdownView = (TextView) findView(R.id.tv_countdown);
        codeInput = (EditText) findView(R.id.et_verify_code);
        submitButton = findView(R.id.btn_submit);

        submitButton.setOnClickListener(v -> submitCode());
        countdownView.setOnClickListener(v -> requestCode());
    }

    private void initData() {
        verifyData = (VerifyCodeData) getIntent().getParcelableExtra("verify_code_data");
        fromWeb = getIntent().getBooleanExtra("is_from_web", false);
        if (verifyData == null) return;
        mobileView.setText(StringUtils.maskPhone(verifyData.getMobile()));

        // The countdown starts without sending a code, because the caller has already sent one;
        // PocketTransferActivity does so before starting this page.
        startCountdown();

        // 订阅刷新事件
        addSubscription(PayStatusNotifier.observeStatus(dealResult -> {
            // Unlike the transfer pages, which close on any status event, this page finishes only
            // when the event's dealStatus passes ResultCode2.isSuccess.
            if (!ResultCode2.isSuccess(dealResult.dealStatus)) return;

            finish();
        }));
    }

    private void requestCode() {
        // The countdown text serves as the resend lock. At 37 seconds it reads "37 s", which lacks
        // the label, so the tap is ignored. Only the zero tick sets the label and allows a new
        // request.
        if (!countdownView.getText().toString().contains(getString(R.string.pay_pocket_get_verify_code))) {
            return;
        }

        if (verifyData == null) return;

        // Types 1, 2 and 4 share sendVerifyCode, with requestVerifyCode setting the fields for
        // each. Type 3 uses a separate bind-card endpoint.
        switch (verifyData.getType()) {
            case 1:
            case 2:
            case 4:
                requestVerifyCode(verifyData);
                break;
            case 3:
                requestBindCardCode((BindCardCodeInfo) verifyData);
                break;
            default:
                ToastUtils.show("未知操作");
                break;
        }
    }

    private void submitCode() {
        String code = codeInput.getText().toString();
        if (StringUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码 ");
            return;
        }

        // The button stays disabled while a request is in flight, to block double submission. Only
        // onFailure and onError enable it again, because success finishes the page.
        submitButton.setEnabled(false);

        switch (verifyData.getType()) {
            case 1:
                submitPayCode(code);
                break;
            case 2:
                submitWithdrawCode(code);
                break;
            case 3:
                submitBindCardCode(code);
                break;
            case 4:
                submitTransferCode(code);
                break;
            default:
                ToastUtils.show("未知操作");
                break;
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void submitTransferCode(String code) {
        PocketTransferCodeInfo pocketTransferCodeInfo = (PocketTransferCodeInfo) verifyData;
        PayVerifyRequest params = new PayVerifyRequest();
        params.orderNo = pocketTransferCodeInfo.getOrderNo();
        // A token from a resend takes priority over the one issued with the first code, so only
        // the newest code's token is sent.
        params.token = token == null ? pocketTransferCodeInfo.getToken() : token;
        params.verifyCode = code;
        addSubscription(PayApiProvider.getPayApi().verifyTransfer(params)
                .compose(RequestTransformer.forResult(this, new RequestCallback() {
                    @Override
                    public void onFailure(String code, String msg) {
                        ToastUtils.show(msg);
                        submitButton.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtils.showResId(R.string.common_net_error);
                        submitButton.setEnabled(true);
                    }
                }))
                .subscribe(obj -> {
                    ToastUtils.show("提交验证码成功");
                    // The result page receives the flow type, here 4, so it can tell which
                    // operation finished.
                    PocketModifyResultActivity.start(this, verifyData.getType());
                    finish();
                })
        );
    }

    @SuppressWarnings("ConstantConditions")
    private void submitPayCode(String code) {
        PocketPayVerifyCodeInfo pocketPayVerifyCodeInfo = (PocketPayVerifyCodeInfo) verifyData;
        PayVerifyRequest params = new PayVerifyRequest();
        params.orderNo = pocketPayVerifyCodeInfo.getOrderNo();
        params.accountType = pocketPayVerifyCodeInfo.getAccountType();
        params.verifyCode = code;
        params.token = token == null ? pocketPayVerifyCodeInfo.getToken() : token;

        addSubscription(PayApiProvider.getPayApi().verifyPay(params)
                        .compose(RequestTransformer.forResult(this, new RequestCallback() {
                            @Override
                            public void onFailure(String code, String msg) {
                                ToastUtils.show(msg);
                                submitButton.setEnabled(true);
                            }

                            @Override
                            public void onError(Throwable t) {
                                ToastUtils.showResId(R.string.common_net_error);
                                submitButton.setEnabled(true);
                            }
                        }))
                        .subscribe(obj -> {
                            ToastUtils.show("提交验证码成功");

                            // When opened from the web flow, success is reported as a
                            // OperationStatus on RxBus instead of opening the result page.
                            if (fromWeb) {
                                OperationStatus data = new OperationStatus();
                                data.success = true;
                                RxBus.getInstance().post(data);
                            } else {
                                PocketModifyResultActivity.start(this, verifyData.getType());
                            }

                            finish();
                        })
        );
    }

    @SuppressWarnings("ConstantConditions")
    private void submitWithdrawCode(String code) {
        PocketWithDrawCodeInfo pocketWithDrawCodeInfo = (PocketWithDrawCodeInfo) verifyData;
        WithdrawVerifyRequest params = new WithdrawVerifyRequest();
        params.accountType = pocketWithDrawCodeInfo.getAccountType();
        params.allAmountId = pocketWithDrawCodeInfo.getAllAmountId();
        params.bankCardId = pocketWithDrawCodeInfo.getBankCardId();
        params.verifyCode = code;
        params.token = token == null ? pocketWithDrawCodeInfo.getToken() : token;

        addSubscription(PayApiProvider.getPayApi().verifyWithdraw(params)
                        .compose(RequestTransformer.forResult(this, new RequestCallback() {
                            @Override
                            public void onFailure(String code, String msg) {
                                ToastUtils.show(msg);
                                submitButton.setEnabled(true);
                            }

                            @Override
                            public void onError(Throwable t) {
                                ToastUtils.showResId(R.string.common_net_error);
                                submitButton.setEnabled(true);
                            }
                        }))
                        .subscribe(obj -> {
                            ToastUtils.show("提交验证码成功");
                            PocketModifyResultActivity.start(this, verifyData.getType());
                            finish();
                        })
        );
    }

    @SuppressWarnings("ConstantConditions")
    private void submitBindCardCode(String code) {
        BindCardCodeInfo bindCardCodeInfo = (BindCardCodeInfo) verifyData;
        VerifyCodeRequest params = new VerifyCodeRequest();
        params.verifyCode = code;
        params.bankCardId = bindCardCodeInfo.getBankCardId();
        // Bind-card verification always sends the personal account type and bindType 0, with no
        // token.
        params.accountType = AccountType.PERSONAL_ACCOUNT.getValue();
        params.bindType = 0;

        addSubscription(PayApiProvider.getPayApi().verifyBindCard(params)
                        .compose(RequestTransformer.forResult(this, new RequestCallback() {
                            @Override
                            public void onFailure(String code, String msg) {
                                ToastUtils.show(msg);
                                submitButton.setEnabled(true);
                            }

                            @Override
                            public void onError(Throwable t) {
                                ToastUtils.showResId(R.string.common_net_error);
                                submitButton.setEnabled(true);
                            }
                        }))
                        .subscribe(obj -> {
                            ToastUtils.show("提交验证码成功");
                            PocketModifyResultActivity.start(this, verifyData.getType());
                            finish();
                        })
        );
    }

    @SuppressWarnings("ConstantConditions")
    private void requestVerifyCode(VerifyCodeData data) {
        SendCodeRequest params = new SendCodeRequest();

        // The data's type picks the fields. Pay and transfer send orderNo, while withdraw sends
        // allAmountId and bankCardId instead. The else branch is reached only by type 4, since
        // requestCode sends type 3 elsewhere. Example: type 4 from PocketTransferActivity gives
        // accountType 1, its orderNo and bizType 6, matching that page's first send.
        if (data.getType() == 2) {
            PocketWithDrawCodeInfo verifyData = (PocketWithDrawCodeInfo) data;
            params.accountType = verifyData.getAccountType();
            params.allAmountId = verifyData.getAllAmountId();
            params.bankCardId = verifyData.getBankCardId();
            params.bizType = 4;
        } else if (data.getType() == 1) {
            PocketPayVerifyCodeInfo verifyData = (PocketPayVerifyCodeInfo) data;
            params.accountType = verifyData.getAccountType();
            params.orderNo = verifyData.getOrderNo();
            params.bizType = 1;
        } else {
            PocketTransferCodeInfo verifyData = (PocketTransferCodeInfo) data;
            params.accountType = verifyData.getAccountType();
            params.orderNo = verifyData.getOrderNo();
            params.bizType = 6;
        }

        addSubscription(PayApiProvider.getPayApi().sendVerifyCode(params)
                        .compose(RequestTransformer.forData(this, new RequestCallback() {
                            @Override
                            public void onFailure(String code, String msg) {
                                ToastUtils.show(StringUtils.isEmpty(msg) ?
                                        getString(R.string.common_server_error) : msg
                                );
                            }

                            @Override
                            public void onError(Throwable t) {
                                ToastUtils.showResId(R.string.common_net_error);
                            }
                        }))
                        .subscribe(sendResult -> {
                            // Stored so the next submit pairs the code with the token for this
                            // newest send.
                            token = sendResult.token;
                            ToastUtils.show("已发送");
                            // A new countdown starts here. The previous one has already shown 0,
                            // because requestCode proceeds only when the label is displayed.
                            startCountdown();
                        })
        );
    }

    @SuppressWarnings("ConstantConditions")
    private void requestBindCardCode(BindCardCodeInfo data) {
        BindCardVerifyRequest params = new BindCardVerifyRequest();
        params.bankCardId = data.getBankCardId();
        // Forwards the status stored in the bind-card data to the send request.
        params.status = data.getStatus();
        addSubscription(PayApiProvider.getPayApi().sendBindCardCode(params)
                        .compose(RequestTransformer.forResult(this, new RequestCallback() {
                            @Override
                            public void onFailure(String code, String msg) {
                                ToastUtils.show(StringUtils.isEmpty(msg) ? "获取验证码失败" : msg);
                            }

                            @Override
                            public void onError(Throwable t) {
                                ToastUtils.showResId(com.lorrenix.bentley.basic.R.string.warn_net_error);
                            }
                        }))
                        .subscribe(obj -> {
                            ToastUtils.show("已发送");
                            startCountdown();
                        })
        );
    }

    private void startCountdown() {
        // Each tick shows the remaining seconds, so 45 displays "45 s". At 0 the text switches to
        // the get-code label, which re-enables resend in requestCode.
        addSubscription(CountdownTimer.countdown(120).subscribe(seconds -> {
            countdownView.setText(seconds == 0 ? getString(R.string.pay_pocket_get_verify_code) : String.valueOf(seconds) + " s");
        }));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cancel is posted after the default back handling, so the page still closes when the
        // user backs out without verifying.
        PayStatusNotifier.postCancel();
    }

    /**
     * Description: 验证码页面数据
     */
    public interface VerifyCodeData extends Parcelable {
        int getType();

        String getMobile();
    }

}
