/*
 * Implements the first registration step: the user enters a mobile number and a verification code,
 * can ask for the code by SMS or by voice call, and then moves on with both values. The mobile can
 * arrive prefilled through the intent extra that newIntent writes. SMS sending and the one-second
 * countdown share the countdownSeconds field. Sending sets it to 60 and each handler tick
 * decrements it, while a refused or failed request zeroes it so the next tick re-enables the
 * button. The code is not verified here; it is only passed on to the next screen.
 */
package com.lorrenix.bentley.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.account.AccountServices;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.request.account.LoginRequest;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 注册的第一步输入手机号和验证码
 */
public class AppRegisterActivity extends BaseAppActivity {

    private EditText mobileInput;
    private ImageView mobileClearButton;
    private EditText codeInput;
    private ImageView codeClearButton;
    private TextView sendCodeButton;
    private TextView voiceHintView;
    private TextView voiceSendButton;
    private TextView nextButton;

    /**
     * Seconds left before the SMS button is re-enabled, with 0 meaning idle. The send path and its
     * error callbacks write it, and each startCountdown tick reads it.
     */
    private int countdownSeconds = 0;

    /**
     * The extra key must match the one read in initEvents. A blank value leaves the field empty.
     */
    public static Intent newIntent(Context context, String mobile) {
        Intent intent = new Intent(context, AppRegisterActivity.class);
        intent.putExtra("extra_mobile", mobile);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventTracker.trackEvent("lorrenix_register_view");

        initViews();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils.hideKeyboardFromFocus(this);
    }

    private void initViews() {
        mobileInput = findViewById(R.id.et_mobile);
        mobileClearButton = findViewById(R.id.btn_mobile_clear);
        codeInput = findViewById(R.id.et_code);
        codeClearButton = findViewById(R.id.btn_code_clear);
        sendCodeButton = findViewById(R.id.btn_code_send);
        voiceHintView = findViewById(R.id.tv_voice_hint);
        voiceSendButton = findViewById(R.id.btn_voice_send);
        nextButton = findViewById(R.id.btn_next);
    }

    private void initEvents() {
        WidgetHelper.setupClearButton(this, mobileInput, mobileClearButton);
        WidgetHelper.setupClearButton(this, codeInput, codeClearButton);

        sendCodeButton.setOnClickListener(view -> sendSmsCode());

        voiceSendButton.setOnClickListener(view -> sendVoiceCode());

        nextButton.setOnClickListener(view -> onNextClick());

        // 显示输入法, 光标放到手机号上
        mobileInput.requestFocus();
        KeyboardUtils.showKeyboard(this, mobileInput);

        // The number is prefilled only when it is not blank. The cursor then moves to the end, so
        // typing appends instead of inserting at the start.
        String mobile = getIntent().getStringExtra("extra_mobile");
        if (StringUtils.isNotBlank(mobile)) {
            mobileInput.setText(mobile);
            mobileInput.setSelection(mobileInput.length());
        }
    }

    private void sendSmsCode() {
        String mobile = mobileInput.getText().toString().trim();
        // Only emptiness is checked, so any non-empty trimmed text is sent as the number.
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.showResId(R.string.app_register_mobile_hint);
            return;
        }
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.mobile = mobile;
        loginRequest.type = "1";

        // The button is disabled before the request so repeated taps cannot send duplicate SMS
        // requests. Only the countdown loop re-enables it.
        sendCodeButton.setEnabled(false);
        countdownSeconds = 60;
        // The first tick runs after one second and shows "60秒后重新发送". Later ticks show 59, 58, down
        // to 1. On the tick after 1, about 61 seconds in, the value is 0 and the button resets.
        startCountdown();

        addSubscription(AccountServices.accountApi().sendSmsCode(loginRequest)
                .compose(RequestTransformer.create(this, new ToastCallback() {
                    @Override
                    public void onRefused(String code, String msg) {
                        super.onRefused(code, msg);
                        // Zeroing the count makes the next tick restore the button at once instead
                        // of waiting out the remaining seconds.
                        countdownSeconds = 0;
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        countdownSeconds = 0;
                    }
                }))
                .subscribe());
    }

    /**
     * Each tick posts itself again one second later while countdownSeconds is positive. The chain
     * ends only on a tick that finds 0 or less, which re-enables the button with the retry label.
     */
    private void startCountdown() {
        getHandler().postDelayed(() -> {
            if (countdownSeconds <= 0) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("重新获取");
                // A negative count is clamped back to 0 so the idle state stays consistent.
                countdownSeconds = 0;
                return;
            }
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(countdownSeconds + "秒后重新发送");
            countdownSeconds--;
            startCountdown();
        }, 1000);
    }

    private void sendVoiceCode() {
        String mobile = mobileInput.getText().toString().trim();
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.showResId(R.string.app_register_mobile_hint);
            return;
        }
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.mobile = mobile;
        loginRequest.type = "1";

        // The voice button has no countdown. It stays disabled until the request succeeds, is
        // refused or fails.
        voiceSendButton.setEnabled(false);

        addSubscription(AccountServices.accountApi().sendVoiceCode(loginRequest)
                .compose(RequestTransformer.create(this, new ToastCallback() {
                    @Override
                    public void onRefused(String code, String msg) {
                        super.onRefused(code, msg);
                        voiceSendButton.setEnabled(true);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        voiceSendButton.setEnabled(true);
                    }
                }))
                .subscribe(success -> {
                    voiceSendButton.setEnabled(true);
                    voiceHintView.setText("语言认证已经发送，请注意接听电话,");
                    voiceSendButton.setText(" 重发");
                }));
    }

    /**
     * Both fields must be non-empty. The mobile is checked first, so an empty mobile shows its
     * hint even when the code is also empty.
     */
    private void onNextClick() {
        EventTracker.trackEvent("lorrenix_register_middle_next_click");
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
        // This screen is finished, so going back from the next step does not return here.
        startActivity(AppRegisterNextActivity.newIntent(this, mobile, code));
        finish();
    }

}
