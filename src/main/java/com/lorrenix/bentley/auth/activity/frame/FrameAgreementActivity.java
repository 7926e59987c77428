/*
 * Signs the framework agreement with a verification code sent to the session phone. The email
 * arrives in the "extra_email_address" extra written by createIntent and is sent together with the
 * code in signFrameAgreement. The code button is wired once in initData as an Rx chain: a click
 * disables it, the SMS request runs, and a successful send starts a 60-step countdown that drives
 * the button label, while errors re-enable it with a retry label. A clickable span offers a voice
 * code instead, and a verified code opens FrameResultActivity with SIGN_FRAME and closes this
 * screen.
 */
package com.lorrenix.bentley.auth.activity.frame;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.auth.AuthResources;
import com.lorrenix.bentley.auth.data.AuthDataService;
import com.lorrenix.bentley.auth.data.type.ResultType;
import com.lorrenix.bentley.auth.data.request.SignCodeRequest;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.CountdownTimer;
import com.lorrenix.bentley.basic.module.helper.TipTextBuilder;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.data.handler.DefaultErrorHandler;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.response.AuthResult;
import com.lorrenix.bentley.entry.model.EntryRequest;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;

import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FrameAgreementActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return AuthResources.AuthLayoutRes.auth_activity_sign_frame;
    }

    private TextView phoneText, voiceText, codeEdit, codeButton;
    private String email;

    @Override
    protected void initViews() {
        super.initViews();
        codeEdit = (TextView) findView(AuthResources.AuthIdRes.code);
        phoneText = (TextView) findView(AuthResources.AuthIdRes.phone);
        codeButton = (TextView) findView(AuthResources.AuthIdRes.btn_code);

        View submit = findView(AuthResources.AuthIdRes.btn_submit);

        submit.setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(View view) {
        verifyCode();
    }

    /**
     * The extra key must match the one read in initData; if the extra is missing, getStringExtra
     * returns null and the sign request carries a null email.
     */
    public static Intent createIntent(Context context, String email) {
        Intent intent = new Intent(context, FrameAgreementActivity.class);
        intent.putExtra("extra_email_address", email);
        return intent;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setPageTitle("签署框架协议");

        email = getIntent().getStringExtra("extra_email_address");

        phoneText.setText(UserSession.getInstance().phone);

        // voiceSpan is already set here because field initializers run at construction, before
        // initData.
        voiceText = (TextView) findView(AuthResources.AuthIdRes.tv_send_voice);

        SpannableStringBuilder spannableStringBuilder = TipTextBuilder.of("收不到短信？请使用")
                .append("语音认证").clickable(voiceSpan).build();
        voiceText.setText(spannableStringBuilder);

        // Without LinkMovementMethod, the ClickableSpan inside the text would not receive taps.
        voiceText.setMovementMethod(LinkMovementMethod.getInstance());

        addSubscription(bindCodeButton());
    }

    private Subscription bindCodeButton() {

        // Clicks within 500 ms of an accepted one are dropped. RxView.clicks must be subscribed on
        // the main thread, so the disable in doOnNext runs there before observeOn moves the
        // request step onto an io thread.
        return RxView.clicks(codeButton)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .doOnNext((Action1<Void>) v -> onCodeButtonClick(v))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(this::requestCode)
                .flatMap(FrameAgreementActivity::startCountdown)
                .subscribe(this::onCountdownTick);
    }

    /**
     * Disabling before the request blocks repeat sends while one is in flight or counting down.
     */
    private void onCodeButtonClick(Void v) {
        RxView.enabled(codeButton).call(false);
    }

    private Observable<AuthResult> requestCode(Void v) {
        // observeOn returns results to the main thread first so the error handlers below can touch
        // codeButton, and onErrorReturn replaces a thrown error with the null from onRequestError
        // after resetting the button.
        return AuthDataService.getInstance().sendSmsCode(new EntryRequest())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(this::onRequestError)
                .compose(LoadingTransformer.applyDefault())
                .compose(LoadingTransformer.bindLifecycle(this))
                .compose(LoadingTransformer.handleError(new DefaultErrorHandler() {
                    @Override
                    public void onServerError(String code, String message) {
                        // A server-side rejection gets the same reset as a network error: enabled,
                        // retry label, orange text.
                        super.onServerError(code, message);
                        RxView.enabled(codeButton).call(true);
                        RxTextView.text(codeButton).call("重新获取");
                        codeButton.setTextColor(ContextCompat.getColor(FrameAgreementActivity.this,
                                AuthResources.Color2.orange_FF8903));
                    }
                }));
    }

    /**
     * Logs the trace, shows the network warning and restores the button to its clickable retry
     * state so the user can ask again.
     */
    private ApiResult<AuthResult> onRequestError(Throwable throwable) {
        Logger.error(Log.getStackTraceString(throwable));
        throwable.printStackTrace();
        ToastUtils.showResId(AuthResources.AuthStringRes.warn_net_error);
        RxView.enabled(codeButton).call(true);
        RxTextView.text(codeButton).call("重新获取");
        codeButton.setTextColor(ContextCompat.getColor(this, AuthResources.Color2.orange_FF8903));
        return null;
    }

    /**
     * Static because it touches no instance state; each successful send restarts the countdown
     * from 60.
     */
    private static Observable<Integer> startCountdown(AuthResult result) {
        ToastUtils.show("已发送");
        return CountdownTimer.countdown(60);
    }

    private void onCountdownTick(Integer countdown) {
        // Null ticks are ignored. The button stays disabled until 0: at 45 it reads "45s" in grey,
        // and at 0 it is re-enabled with the orange retry label.
        if (countdown != null) {
            RxView.enabled(codeButton).call(countdown == 0);

            if (countdown == 0) {
                RxTextView.text(codeButton).call("重新获取");
                codeButton.setTextColor(ContextCompat.getColor(this, AuthResources.Color2.orange_FF8903));
            } else {
                RxTextView.text(codeButton).call(countdown + "s");
                codeButton.setTextColor(ContextCompat.getColor(this, AuthResources.Color2.grey_AFAFAF));
            }
        }
    }

    /**
     * Shared by the initial tip and the resend tip, so both links request a voice code and share
     * the orange, underline-free style.
     */
    private ClickableSpan voiceSpan = new ClickableSpan() {

        @Override
        public void onClick(View widget) {
            requestVoiceCode();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(FrameAgreementActivity.this,
                    AuthResources.Color2.orange_FF8903));
            ds.setUnderlineText(false);
        }
    };

    private void requestVoiceCode() {
        showProgress();

        addSubscription(AuthDataService.getInstance()
                .sendVoiceCode(new EntryRequest())
                .compose(LoadingTransformer.handleResponse(this, getLoadingCallback()))
                .subscribe(this::onVoiceCodeSent));
    }

    /**
     * The tip is rebuilt with a resend link that reuses voiceSpan, so tapping it calls
     * requestVoiceCode again.
     */
    private void onVoiceCodeSent(AuthResult result) {
        hideProgress();
        ToastUtils.show("已发送");

        SpannableStringBuilder spannableStringBuilder = TipTextBuilder
                .of("语音认证已经发送，请注意接听电话，")
                .append("重发").clickable(voiceSpan).build();
        voiceText.setText(spannableStringBuilder);
    }

    private void verifyCode() {
        // Only blank input is rejected here; whether the code is correct is left to the server.
        String code = codeEdit.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            ToastUtils.show("请填写验证码");
            return;
        }

        SignCodeRequest request = new SignCodeRequest();
        request.code = code;
        request.email = email;

        showProgress();

        addSubscription(AuthDataService.getInstance()
                .signFrameAgreement(request)
                .compose(LoadingTransformer.handleData(this, getLoadingCallback()))
                .subscribe(data -> onVerified(data)));
    }

    /**
     * The string returned by the sign call is forwarded to the result screen together with the
     * SIGN_FRAME type.
     */
    private void onVerified(String data) {
        hideProgress();
        FrameResultActivity.start(this, ResultType.SIGN_FRAME, data);
        finish();
    }
}
