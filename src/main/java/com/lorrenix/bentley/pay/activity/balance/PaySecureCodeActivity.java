/*
 * Drives the payment verification screen for balance or guarantee payments, using the amount, pay
 * id, order name and channel from the launching intent. It requests the bound mobile number and
 * only lets payment go ahead once an SMS code has been typed. A 60-step countdown is posted as
 * PayResult events on the shared RxBus, and the subscriber in subscribeEvents is what updates the
 * send button and hint text from those events. Submitting picks payByBalance or payByGuarantee
 * from the stored channel, and each payment response path re-enables the pay button. Request
 * subscriptions go into the inherited subscriptions list.
 */
package com.lorrenix.bentley.pay.activity.balance;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.bus.CountdownTimer;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.entry.domain.pay.MobileInfo;
import com.lorrenix.bentley.entry.domain.pay.PayChannel;
import com.lorrenix.bentley.entry.domain.pay.SuccessTimeInfo;
import com.lorrenix.bentley.entry.event.SelectionItem;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.payment.PayResult;
import com.lorrenix.bentley.pay.request.PayConfirmRequest;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

// 付款验证
public class PaySecureCodeActivity extends AbsActivity {

    /**
     * Pay type from the "pay_channel" extra, defaulting to 0; it is compared with
     * PayChannel.GUARANTEE to choose the amount text, the payment endpoint and the payer label
     * passed to PayFinishActivity.
     */
    private int payChannel;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_pay_verify;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // bindViews must run before setupPayInfo, which writes to the views it looks up.
        super.initData(savedInstanceState);
        bindViews();
        setupPayInfo();

        boolean isTimeRunning = getIntent().getBooleanExtra("is_time_running", false);

        subscribeEvents();

        // When "is_time_running" is true no mobile request is made here, so the send button stays
        // disabled (setupPayInfo disables it) until a PayResult with status 0 arrives on the bus.
        if (!isTimeRunning) {
            loadPayInfo(true);
        }
    }

    /**
     * View references filled by bindViews; they are null until initData has run it.
     */
    TextView amountText;

    TextView payButton;

    TextView sendCodeButton;

    EditText verifyCodeInput;

    TextView mobileMsgText;

    private void bindViews() {
        amountText = (TextView) findView(R.id.tv_money_sum);
        payButton = (TextView) findView(R.id.btn_pay);
        sendCodeButton = (TextView) findView(R.id.pay_send_code);
        verifyCodeInput = (EditText) findView(R.id.et_verify_code);
        mobileMsgText = (TextView) findView(R.id.tv_mobile_msg);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySecureCodeActivity.this.onPayClick();
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySecureCodeActivity.this.onSendCodeClick();
            }
        });
    }

    public void subscribeEvents() {
        // Any SelectionItem posted with id "1" closes this screen, whoever posts it.
        Subscription rxClick = RxBus.getInstance().toObservable(SelectionItem.class).subscribe(new Action1<SelectionItem>() {
            @Override
            public void call(SelectionItem clickInfo) {
                if (clickInfo.selectedId.equals("1")) {
                    finish();
                }
            }
        });
        subscriptions.add(rxClick);

        // distinctUntilChanged drops a PayResult equal to the one before it, and observeOn keeps
        // the view updates on the main thread whichever thread posts the event.
        Subscription rxCount = RxBus.getInstance().toObservable(PayResult.class).distinctUntilChanged().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PayResult>() {
            @Override
            public void call(PayResult event) {
                // A non-zero status is a countdown tick; for example a tick of 42 shows "42 s"
                // plus the memo, while 0 restores the resend text and re-enables the button.
                if (event.getStatusCode() != 0L) {
                    sendCodeButton.setText(event.getStatusCode() + " s");
                    mobileMsgText.setText(event.getMemo());
                } else {
                    sendCodeButton.setText("点击重新获取");
                    sendCodeButton.setEnabled(true);
                }
            }
        });
        subscriptions.add(rxCount);
    }

    /**
     * Both buttons start disabled; the pay button is enabled only while the trimmed input is
     * non-blank, so typing only spaces keeps it disabled.
     */
    private void setupPayInfo() {
        setToolbarTitleRes(R.string.pay_verify);
        String paymentAmount = getIntent().getStringExtra("order_amount");
        payChannel = getIntent().getIntExtra("pay_channel", 0);

        if (payChannel == PayChannel.GUARANTEE.getPayType()) {
            amountText.setText(getString(R.string.pay_by_guarantee, paymentAmount));
        } else {
            amountText.setText(getString(R.string.pay_by_balance, paymentAmount));
        }

        payButton.setEnabled(false);
        sendCodeButton.setEnabled(false);

        verifyCodeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String code = editable.toString().trim();
                payButton.setEnabled(StringUtils.isNotBlank(code));
            }
        });
    }

    /**
     * Kept apart from the subscriptions list so that onPaySuccess can stop the ticks; each
     * startCountdown call reassigns it.
     */
    private Subscription countdownSubscription;

    /**
     * Does not update the views itself: each value from CountdownTimer.countdown(60) is posted as
     * PayResult(seconds, msg), and the bus subscriber renders it.
     */
    public void startCountdown(final String msg) {
        sendCodeButton.setEnabled(false);
        countdownSubscription = CountdownTimer.countdown(60).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer seconds) {
                RxBus.getInstance().post(new PayResult(seconds.intValue(), msg));
            }
        });
    }

    // 发送验证码
    public void onSendCodeClick() {
        // Disabled at once so repeated taps cannot start several requests; it comes back through a
        // failure callback or a zero-status PayResult.
        sendCodeButton.setEnabled(false);
        loadPayInfo(false);
    }

    // 获取手机信息
    public void loadPayInfo(final boolean showLoading) {
        // showLoading true (first load or onReload) uses the full-screen progress, error and
        // network-error states; false (a send-code tap) keeps the content and reports errors as
        // toasts.
        if (showLoading) {
            showProgress();
        }
        PayConfirmRequest request = new PayConfirmRequest();
        request.payId = getIntent().getStringExtra("pay_id");
        Subscription sub = PayApiProvider.getPayApi()
                .getVerifyMobile(request)
                .compose(RequestTransformer.handle(this, new Callback() {
                    @Override
                    public void onRefused(String code, String message) {
                        sendCodeButton.setEnabled(true);
                        if (showLoading) {
                            showError(message);
                        } else {
                            ToastUtils.show(message);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        sendCodeButton.setEnabled(true);
                        if (showLoading) {
                            showNetworkError();
                        } else {
                            ToastUtils.showResId(R.string.common_net_error);
                        }
                    }
                }))
                .subscribe(new Action1<MobileInfo>() {
                    @Override
                    public void call(MobileInfo data) {
                        // A null result shows the empty state and starts no countdown, which
                        // leaves the send button disabled.
                        if (data == null) {
                            showEmpty();
                        } else {
                            showContent();
                            // This hint only lasts until the first non-zero countdown tick, whose
                            // memo then replaces it.
                            mobileMsgText.setText(getString(R.string.pay_verify_mobile, data.mobile));
                            startCountdown("验证码已发送至您手机" + data.mobile);
                        }
                    }
                });
        subscriptions.add(sub);
    }

    // 点击付款
    public void onPayClick() {
        submitPay();
    }

    public void submitPay() {
        // Disabled to block duplicate submissions; onPaySuccess or either failure callback
        // re-enables it.
        payButton.setEnabled(false);
        PayConfirmRequest request = new PayConfirmRequest();
        request.secureCode = verifyCodeInput.getText().toString().trim();
        request.payId = getIntent().getStringExtra("pay_id");

        if (PayChannel.GUARANTEE.getPayType() == payChannel) {
            payByGuarantee(request);
        } else {
            payByBalance(request);
        }
    }

    /**
     * Shared success path for both endpoints: it stops the countdown so no more ticks are posted,
     * then opens PayFinishActivity with a payer label chosen by channel, the order name and amount
     * from the intent, and info.successTime.
     */
    public void onPaySuccess(SuccessTimeInfo info) {

        EventTracker.trackEvent("lorrenix_paycheck_bottom_pay_click");

        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
        payButton.setEnabled(true);

        PayFinishActivity.start(
                this,
                (payChannel == PayChannel.GUARANTEE.getPayType()) ? "公司买家保障金" : "账户余额",
                getIntent().getStringExtra("order_name"),
                getIntent().getStringExtra("order_amount"),
                info.successTime
        );
    }

    /**
     * Same as payByGuarantee except for the endpoint: a refusal toasts the server message, a
     * failure toasts the generic network error, and both re-enable the pay button.
     */
    public void payByBalance(PayConfirmRequest request) {
        Subscription sub = PayApiProvider.getPayApi().payByBalance(request)
                .compose(RequestTransformer.handle(this, new Callback() {
                    @Override
                    public void onRefused(String code, String resultMsg) {
                        ToastUtils.show(resultMsg);
                        payButton.setEnabled(true);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        ToastUtils.showResId(R.string.common_net_error);
                        payButton.setEnabled(true);
                    }
                }))
                .subscribe(new Action1<SuccessTimeInfo>() {
                    @Override
                    public void call(SuccessTimeInfo data) {
                        onPaySuccess(data);
                    }
                });
        subscriptions.add(sub);
    }

    public void payByGuarantee(PayConfirmRequest request) {
        Subscription sub = PayApiProvider.getPayApi().payByGuarantee(request)
                .compose(RequestTransformer.handle(this, new Callback() {
                    @Override
                    public void onRefused(String code, String resultMsg) {
                        ToastUtils.show(resultMsg);
                        payButton.setEnabled(true);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        ToastUtils.showResId(R.string.common_net_error);
                        payButton.setEnabled(true);
                    }
                }))
                .subscribe(new Action1<SuccessTimeInfo>() {
                    @Override
                    public void call(SuccessTimeInfo data) {
                        onPaySuccess(data);
                    }
                });
        subscriptions.add(sub);
    }

    /**
     * A retry from the error state requests the mobile info again with full-screen loading, and on
     * success that also starts a new countdown.
     */
    @Override
    protected void onReload() {
        super.onReload();
        loadPayInfo(true);
    }
}
