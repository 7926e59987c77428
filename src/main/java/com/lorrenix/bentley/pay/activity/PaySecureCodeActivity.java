/*
 * Verification step of a payment. initData shows the order amount with a balance or guarantee
 * label chosen from the pay_channel extra. onInit then subscribes to the RxBus and, unless a
 * countdown is already running, requests an SMS code through sendVerifyCode. A successful request
 * starts a 60-second countdown whose ticks travel over the RxBus back to subscribeEvents, which
 * drives the resend button. A text watcher on the code field enables the pay button, submitPay
 * sends the code through the balance or guarantee API chosen by payChannel, and onPaySuccess opens
 * PayFinishActivity.
 */
package com.lorrenix.bentley.pay.activity;

import rx.android.schedulers.AndroidSchedulers;

import android.os.Bundle;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.bus.CountdownTimer;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsTracker;
import com.lorrenix.bentley.basic.service.net.RequestCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.domain.pay.PayChannel;
import com.lorrenix.bentley.entry.domain.pay.PayResult;
import com.lorrenix.bentley.entry.event.SelectionItem;
import com.lorrenix.bentley.entry.request.PayRequest;
import com.lorrenix.bentley.pay.PayResource;
import com.lorrenix.bentley.pay.api.PayApi;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

/**
 * 支付验证码
 */
public class PaySecureCodeActivity extends AbsActivity {

    TextView moneySumView;

    TextView payButton;

    TextView sendCodeButton;

    EditText verifyCodeEdit;

    TextView mobileMsgView;

    public void onPayClick() {
        submitPay();
    }

    public void onSendCodeClick() {
        // The button is disabled before the request so repeated taps cannot send several. The send
        // failure callbacks re-enable it, and passing false reports those failures as toasts
        // instead of page-level messages.
        sendCodeButton.setEnabled(false);
        sendVerifyCode(false);
    }

    /**
     * Kept outside subscriptions. onPaySuccess is the only place that calls unsubscribe() on it.
     */
    private Subscription countdownSubscription;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        bindViews();

        initData();
        // When the caller passes is_time_running=true, no code is requested on open. The send
        // button then stays disabled until a PayResult with 0 seconds arrives.
        boolean isTimeRunning = this.getIntent().getBooleanExtra("is_time_running",false);

        // Subscribed before any code is requested, so the first PayResult from startCountdown
        // is not missed.
        subscribeEvents();

        if(!isTimeRunning){
            sendVerifyCode(true);
        }
    }

    private void bindViews() {
        moneySumView = (TextView) findView(PayResource.IdResource.tv_money_sum);
        payButton = (TextView) findView(PayResource.IdResource.btn_pay);
        sendCodeButton = (TextView) findView(PayResource.IdResource.pay_send_code);
        verifyCodeEdit = (EditText) findView(PayResource.IdResource.et_verify_code);
        mobileMsgView = (TextView) findView(PayResource.IdResource.tv_mobile_msg);

        payButton.setOnClickListener(view -> onPayClick());
        sendCodeButton.setOnClickListener(view -> onSendCodeClick());
    }

    public void subscribeEvents() {
        // Closes this screen when any page posts a SelectionItem with code "1", as
        // PayFinishActivity does when it is left.
        Subscription closeSubscription =
                RxBus.getInstance().toObservable(SelectionItem.class).subscribe(event -> {
                    if (event.code.equals("1")) {
                        finish();
                    }
                });
        subscriptions.add(closeSubscription);

        // Countdown ticks use the PayResult class from the payment package, not the domain
        // PayResult that the pay APIs return. distinctUntilChanged drops a tick equal to the
        // previous one, and observeOn moves handling to the main thread before the views are
        // touched.
        Subscription s =
                RxBus.getInstance().toObservable(com.lorrenix.bentley.pay.payment.PayResult.class).distinctUntilChanged()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(countdown -> {
                            // A tick of 0 ends the countdown and lets the user request a new code.
                            // Any other value, for example 42, shows "42 s" and the message the
                            // tick carries.
                            if (countdown.getSeconds() == 0) {
                                sendCodeButton.setText("点击重新获取");
                                sendCodeButton.setEnabled(true);
                            } else {
                                sendCodeButton.setText(countdown.getSeconds() + " s");
                                mobileMsgView.setText(countdown.getMessage());
                            }
                        });
        subscriptions.add(s);
    }

    private void initData() {

        setTitleRes(PayResource.StringResource.pay_verify);

        String articlePrice = this.getIntent().getStringExtra("order_amount");

        // pay_channel defaults to 0 when absent. It is kept in a field because submitPay and
        // onPaySuccess choose the API and the channel label from it.
        payChannel = this.getIntent().getIntExtra("pay_channel",0);
        if(payChannel == PayChannel.GUARANTEE.getValue()){
            moneySumView.setText(getString(PayResource.StringResource.pay_by_guarantee,articlePrice));
        }else{
            moneySumView.setText(getString(PayResource.StringResource.pay_by_balance,articlePrice));
        }

        // Both buttons start disabled. Only the text watcher below enables the pay button, and
        // only a countdown reaching 0 or a failed code request enables the send button.
        payButton.setEnabled(false);
        sendCodeButton.setEnabled(false);

        verifyCodeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, so deleting characters until the trimmed text no longer
                // passes StringUtils.isVerifyCode disables the pay button again.
                String text = editable.toString().trim();
                payButton.setEnabled(StringUtils.isVerifyCode(text));
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return PayResource.LayoutResource.pay_activity_pay_verify;
    }


    /**
     * 开始倒数
     */
    public void startCountdown(String message) {
        sendCodeButton.setEnabled(false);

        // Runs 60 seconds. Each tick is posted on the RxBus with the same message, and the
        // handler in subscribeEvents updates the views.
        countdownSubscription = CountdownTimer.countdown(60)
                .subscribe((Integer second) -> {
                    // message is the text built in sendVerifyCode and rides on every tick, so
                    // subscribeEvents can refresh mobileMsgView each second.
                    RxBus.getInstance().post(new com.lorrenix.bentley.pay.payment.PayResult(second, message));
                });
    }


    public void sendVerifyCode(boolean showLoading) {

        // showLoading selects how progress and failures appear. true uses the page loading,
        // showMessage and showNetError, as on open and in onReload. false uses toasts, as for the
        // send button.
        if (showLoading) {
            showLoading();
        }

        PayRequest request = new PayRequest();
        request.payId = this.getIntent().getStringExtra("pay_id");
        Subscription s =
                PayApi.getInstance().sendVerifyCode(request)
                        .compose(RequestTransformer.create(this, new RequestCallback() {
                            @Override
                            public void onFailure(String code, String msg) {
                                sendCodeButton.setEnabled(true);
                                if (showLoading) {
                                    showMessage(msg);
                                } else {
                                    ToastUtils.show(msg);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                sendCodeButton.setEnabled(true);
                                if (showLoading) {
                                    showNetError();
                                } else {
                                    ToastUtils.showRes(PayResource.StringResource.common_net_error);
                                }
                            }
                        }))
                        .subscribe(payVerify -> {
                            // A null payload goes to showSendFailed. Otherwise the loading is
                            // hidden, the target mobile is shown and the countdown begins with a
                            // message naming that mobile.
                            if (payVerify == null) {
                                showSendFailed();
                            } else {
                                hideLoading();
                                mobileMsgView.setText(getString(PayResource.StringResource.pay_verify_mobile, payVerify.mobile));
                                startCountdown("验证码已发送至您手机" + payVerify.mobile);
                            }
                        });
        subscriptions.add(s);

    }

    /**
     * 支付
     */
    public void submitPay() {
        // Disabled to block a second submission while the request runs. Both payWith methods
        // re-enable it on failure or network error, and onPaySuccess re-enables it too.
        payButton.setEnabled(false);

        PayRequest request = new PayRequest();
        // Trimmed the same way as in the text watcher, so the code sent is the text that enabled
        // the button.
        request.verifyCode = verifyCodeEdit.getText().toString().trim();
        request.payId = this.getIntent().getStringExtra("pay_id");

        if(PayChannel.GUARANTEE.getValue() == payChannel){
            payWithGuarantee(request);
        }else{
            payWithBalance(request);
        }
    }

    /**
     * Set once in initData from the pay_channel extra. submitPay and onPaySuccess compare it with
     * PayChannel.GUARANTEE and treat every other value as balance.
     */
    private int payChannel;

    /**
     * 支付成功
     */
    public void onPaySuccess(PayResult result){
        // Stops the countdown so no more ticks are posted, re-enables the pay button and opens the
        // result page. The guarantee label is passed there when payChannel equals
        // PayChannel.GUARANTEE and the balance label otherwise, together with the order extras and
        // result.timestamp.
        AnalyticsTracker.onEvent("lorrenix_paycheck_bottom_pay_click");

        if (countdownSubscription != null
                && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
        payButton.setEnabled(true);

        // This screen stays open under PayFinishActivity until that page posts SelectionItem "1".
        PayFinishActivity.start(
                PaySecureCodeActivity.this,
                payChannel == PayChannel.GUARANTEE.getValue() ? "公司买家保障金" : "账户余额",
                getIntent().getStringExtra("order_name"),
                getIntent().getStringExtra("order_amount"),
                result.timestamp);
    }


    /**
     * 余额支付
     */
    public void payWithBalance(PayRequest request){
        // Sends the request to payByBalance. On success the result goes to onPaySuccess, and any
        // failure shows a toast and re-enables the pay button for another try.
        Subscription paySubscription =
                PayApi.getInstance().payByBalance(request)
                        .compose(RequestTransformer.create(this, new RequestCallback() {
                            @Override
                            public void onFailure(String code, String msg) {
                                ToastUtils.show(msg);
                                payButton.setEnabled(true);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                ToastUtils.showRes(PayResource.StringResource.common_net_error);
                                payButton.setEnabled(true);
                            }
                        }))
                        .subscribe(this::onPaySuccess);
        subscriptions.add(paySubscription);
    }

    /**
     * 保障金支付
     */
    public void payWithGuarantee(PayRequest request){
        // Same flow as payWithBalance, but through payByGuarantee.
        Subscription paySubscription =
                PayApi.getInstance().payByGuarantee(request)
                        .compose(RequestTransformer.create(this, new RequestCallback() {
                            @Override
                            public void onFailure(String code, String msg) {
                                ToastUtils.show(msg);
                                payButton.setEnabled(true);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                ToastUtils.showRes(PayResource.StringResource.common_net_error);
                                payButton.setEnabled(true);
                            }
                        }))
                        .subscribe(this::onPaySuccess);
        subscriptions.add(paySubscription);
    }

    @Override
    protected void onReload() {
        // Requests the code again with page loading, as on first open. The countdown starts only
        // if that request succeeds.
        super.onReload();
        sendVerifyCode(true);
    }
}
