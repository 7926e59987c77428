/*
 * Logs in with a verification code sent by SMS or by voice call to the typed mobile. The SMS
 * button runs a countdown of about 60 seconds before it can resend. verifyCode then submits the
 * mobile and code through ApiClient. It does not store the session itself: it wraps the returned
 * user, with the mobile filled in, in an OrderInfo, posts it on RxBus for AppLoginActivity's
 * subscriber to finish the login, and closes. Each send and each verify stops with a toast unless
 * the agreement box is ticked.
 */
package com.lorrenix.bentley.activity.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.account.AccountServices;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.entry.event.OrderInfo;
import com.lorrenix.bentley.entry.request.LoginRequest;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

/**
 * 登录页面验证码
 */
public class AppLoginCodeActivity extends BaseAppActivity {
    /**
     * Seconds left before the SMS button can resend. startCountdown lowers it by one on each tick,
     * and setting it to 0 anywhere ends the countdown on the next tick.
     */
    private int countdownSeconds = 0;

    private EditText mobileInput;
    private ImageView mobileClear;
    private EditText codeInput;
    private ImageView codeClear;
    private TextView sendCodeButton;
    private TextView voiceHintText;
    private TextView voiceSendButton;
    private TextView nextButton;
    private TextView hintText;
    private CheckBox agreeCheckBox;

    /**
     * The mobile is shown in the field only when it is non-blank.
     */
    public static Intent createIntent(Context context, String mobile) {
        Intent intent = new Intent(context, AppLoginCodeActivity.class);
        intent.putExtra("extra_mobile", mobile);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_login_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindViews();
        setupViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils.hideKeyboardFromFocus(this);
    }

    private void bindViews() {
        mobileInput = (EditText) findViewById(R.id.et_mobile);
        mobileClear = (ImageView) findViewById(R.id.btn_mobile_clear);
        codeInput = (EditText) findViewById(R.id.et_code);
        codeClear = (ImageView) findViewById(R.id.btn_code_clear);
        sendCodeButton = (TextView) findViewById(R.id.btn_code_send);
        voiceHintText = (TextView) findViewById(R.id.tv_voice_hint);
        voiceSendButton = (TextView) findViewById(R.id.btn_voice_send);

        nextButton = (TextView) findViewById(R.id.btn_next);
        hintText = (TextView) findViewById(R.id.tv_hint);
        agreeCheckBox = (CheckBox) findViewById(R.id.already_read);


    }

    private void setupViews() {
        WidgetHelper.setupClearButton(this, mobileInput, mobileClear);
        WidgetHelper.setupClearButton(this, codeInput, codeClear);

        sendCodeButton.setOnClickListener(v -> sendSmsCode());
        voiceSendButton.setOnClickListener(v -> sendVoiceCode());
        nextButton.setOnClickListener(v -> verifyCode());

        // Focus and the keyboard go to the mobile field; a prefilled mobile places the cursor at
        // its end.
        mobileInput.requestFocus();
        KeyboardUtils.showKeyboard(this, mobileInput);

        String mobile = getIntent().getStringExtra("extra_mobile");
        if (StringUtils.isNotBlank(mobile)) {
            mobileInput.setText(mobile);
            mobileInput.setSelection(mobileInput.length());
        }

        // Same agreement text as the password screen: two bold clickable spans that need
        // LinkMovementMethod to receive taps.
        SpannableStringBuilder stringBuilder =
                SpanUtils.from("我已经阅读并同意 ").append("用户协议").setBold()
                        .setClickSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View textView) {
                                Uri uri = Uri.parse("https://www.company.example/sellCar/show.htm?pathName=userProtocol");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        }).append("与").append("隐私政策").setBold()
                        .setClickSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View textView) {
                                Uri uri = Uri.parse("https://www.company.example/sellCar/show.htm?pathName=privateProtocol");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        }).build();
        hintText.setText(stringBuilder);
        hintText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * The button is disabled and the countdown starts before the request returns, so the code
     * cannot be resent while it runs. There is no success handler, so on success the countdown
     * simply runs out. On refusal or failure the counter is set to 0, so the next tick re-enables
     * the button with the retry label.
     */
    private void sendSmsCode() {
        String mobile = mobileInput.getText().toString().trim();
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.showResId(R.string.app_register_mobile_hint);
            return;
        }

        if (!agreeCheckBox.isChecked()) {
            ToastUtils.show("请先阅读并同意隐私协议");
            return;
        }

        com.lorrenix.bentley.request.account.LoginRequest request = new com.lorrenix.bentley.request.account.LoginRequest();
        request.mobile = mobile;
        request.type = "10";
        sendCodeButton.setEnabled(false);
        countdownSeconds = 60;
        startCountdown();

        Subscription subscription = AccountServices.accountApi()
                .sendSmsCode(request)
                .compose(RequestTransformer.withResponse(this, new ToastCallback() {
                    @Override
                    public void onRefused(String code, String message) {
                        super.onRefused(code, message);
                        countdownSeconds = 0;
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                        countdownSeconds = 0;
                    }
                }))
                .subscribe();
        addSubscription(subscription);
    }

    /**
     * Schedules one tick 1000 ms later, which reschedules itself while the count is positive. From
     * 60, the ticks show 60 down to 1, one per second, and the tick after that re-enables the
     * button, about 61 seconds in all. Starting a second chain would make the counter drop twice
     * per second, so sendSmsCode starts one only from an enabled button.
     */
    private void startCountdown() {
        getHandler().postDelayed(() -> {
            if (countdownSeconds <= 0) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("重新获取");
                countdownSeconds = 0;
            } else {
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText(countdownSeconds + "秒后重新发送");
                countdownSeconds--;
                startCountdown();
            }
        }, 1000);
    }

    /**
     * The voice button is disabled during the request and enabled again on every outcome. There is
     * no countdown. On success the hint text changes and the button becomes a resend label.
     */
    private void sendVoiceCode() {
        String mobile = mobileInput.getText().toString().trim();
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.showResId(R.string.app_register_mobile_hint);
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.show("请先阅读并同意隐私协议");
            return;
        }

        com.lorrenix.bentley.request.account.LoginRequest request = new com.lorrenix.bentley.request.account.LoginRequest();
        request.mobile = mobile;
        request.type = "10";
        voiceSendButton.setEnabled(false);

        Subscription subscription = AccountServices.accountApi().sendVoiceCode(request)
                .compose(RequestTransformer.withResponse(this, new ToastCallback() {
                    @Override
                    public void onRefused(String code, String message) {
                        super.onRefused(code, message);
                        voiceSendButton.setEnabled(true);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                        voiceSendButton.setEnabled(true);
                    }
                }))
                .subscribe(response -> {
                    voiceSendButton.setEnabled(true);
                    voiceHintText.setText("语言认证已经发送，请注意接听电话,");
                    voiceSendButton.setText(" 重发");
                });
        addSubscription(subscription);
    }

    /**
     * Checks run in this order: non-empty mobile, non-empty code, network, agreement. The loading
     * message appears only after all of them pass. The request uses the same LoginRequest type
     * that AppLoginActivity sends, not the account request type used for sending codes.
     */
    private void verifyCode() {
        String mobile = mobileInput.getText().toString().trim();
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.showResId(R.string.app_register_mobile_hint);
            return;
        }

        String code = codeInput.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            ToastUtils.showResId(R.string.app_register_code_hint);
            return;
        }

        if (!ScreenUtil.isNetworkAvailable(AppContext.getApplication())) {
            ToastUtils.showResId(R.string.warn_net_no_connect);
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.show("请先阅读并同意隐私协议");
            return;
        }

        showLoadingMessage("验证中...");


        LoginRequest request = new LoginRequest();
        request.mobile = mobile;
        request.smsCode = code;

        // result.result is the logged-in user. The typed mobile is written into it because
        // AppLoginActivity, with pwdLogin false, saves the mobile and sets the push alias from
        // these details. If no user comes back, the event is still posted and this screen still
        // finishes.
        Subscription subscription = ApiClient.api().login(request)
                .compose(RequestTransformer.withActivity(this, createRequestCallback()))
                .subscribe(result ->
                {
                    hideLoading();
                    OrderInfo info = new OrderInfo();
                    info.detail = result.result;
                    if (info.detail != null) {
                        info.detail.mMobile = mobile;
                    }
                    RxBus.getInstance().post(info);
                    finish();
                });
        addSubscription(subscription);
    }

}
