/*
 * First step of password recovery: the user gets an SMS or voice code for a mobile number, and the
 * code is submitted to retrievePasswordAuth. The SMS button is held by a countdownSeconds loop
 * that ticks once per second, and a refused or failed request shortens that loop by resetting the
 * counter. The token in the auth response is handed to AppFindPwdNextActivity.newIntent, and this
 * activity finishes, so it is removed from the back stack. Analytics events are recorded when the
 * screen opens and when the next button is tapped.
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
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.request.account.LoginRequest;
import com.lorrenix.bentley.request.account.SendCodeRequest;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

public class AppFindPwdActivity extends BaseAppActivity {

    /**
     * The mobile may be null; only a non-blank value prefills the field.
     */
    public static Intent newIntent(Context context, String mobile) {
        Intent intent = new Intent(context, AppFindPwdActivity.class);
        intent.putExtra(KEY_MOBILE, mobile);
        return intent;
    }

    private static final String KEY_MOBILE = "extra_mobile";

    private EditText mobileInput;
    private ImageView mobileClearButton;
    private EditText codeInput;
    private ImageView codeClearButton;
    private TextView sendCodeButton;
    private TextView voiceHintView;
    private TextView voiceSendButton;
    private TextView nextButton;

    /**
     * Seconds left before the SMS button is enabled again. 0 means idle, and the countdown loop
     * stops at or below 0.
     */
    private int countdownSeconds = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_find_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event is tracked in onCreate, so it fires again whenever the activity is created
        // again.
        EventTracker.trackEvent("lorrenix_findpassword_view");

        bindViews();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils.hideKeyboardFromFocus(this);
    }

    private void bindViews() {
        mobileInput = (EditText) findViewById(R.id.et_mobile);
        mobileClearButton = (ImageView) findViewById(R.id.btn_mobile_clear);
        codeInput = (EditText) findViewById(R.id.et_code);
        codeClearButton = (ImageView) findViewById(R.id.btn_code_clear);
        sendCodeButton = (TextView) findViewById(R.id.btn_code_send);
        voiceHintView = (TextView) findViewById(R.id.tv_voice_hint);
        voiceSendButton = (TextView) findViewById(R.id.btn_voice_send);
        nextButton = (TextView) findViewById(R.id.btn_next);
    }

    private void setListeners() {
        WidgetHelper.setupClearButton(this, mobileInput, mobileClearButton);
        WidgetHelper.setupClearButton(this, codeInput, codeClearButton);

        sendCodeButton.setOnClickListener(v -> requestSmsCode());
        voiceSendButton.setOnClickListener(v -> requestVoiceCode());
        nextButton.setOnClickListener(v -> verifyAndNext());

        // The mobile field gets focus and the keyboard first. A non-blank prefilled number then
        // moves the caret to the end of the text.
        mobileInput.requestFocus();
        KeyboardUtils.showKeyboard(this, mobileInput);

        String mobile = getIntent().getStringExtra(KEY_MOBILE);
        if (StringUtils.isNotBlank(mobile)) {
            mobileInput.setText(mobile);
            mobileInput.setSelection(mobileInput.length());
        }
    }

    private void requestSmsCode() {
        String mobile = mobileInput.getText().toString().trim();
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.showResId(R.string.app_register_mobile_hint);
            return;
        }

        LoginRequest request = new LoginRequest();
        request.mobile = mobile;
        // The type value is sent unchanged for both the SMS and the voice request. The verify step
        // sends its own type value in a different request class.
        request.type = "2";

        // The button is disabled and the countdown started before the request is sent, so a second
        // tap cannot fire another request meanwhile.
        sendCodeButton.setEnabled(false);
        countdownSeconds = 60;
        startCountdown();

        ToastCallback callback = new ToastCallback() {
            @Override
            public void onRefused(String code, String msg) {
                super.onRefused(code, msg);
                // With the counter at 0, the next tick re-enables the button within about a second
                // instead of after the full minute.
                countdownSeconds = 0;
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                countdownSeconds = 0;
            }
        };
        Subscription sub = AccountServices.accountApi().sendSmsCode(request)
                .compose(RequestTransformer.transform(this, callback))
                .subscribe();

        addSubscription(sub);
    }

    /**
     * Each tick reposts itself after 1000 ms while the counter is positive. From 60, the label
     * counts 60 down to 1, the counter hits 0 after the sixtieth tick, and the sixty-first tick,
     * about 61 seconds in, restores the button with the retry label.
     */
    private void startCountdown() {
        getHandler().postDelayed(() -> {
            if (countdownSeconds <= 0) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("\u91cd\u65b0\u83b7\u53d6");
                countdownSeconds = 0;
            } else {
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText(countdownSeconds
                        + "\u79d2\u540e\u91cd\u65b0\u53d1\u9001");
                countdownSeconds--;
                startCountdown();
            }
        }, 1000);
    }

    private void requestVoiceCode() {
        String mobile = mobileInput.getText().toString().trim();
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.showResId(R.string.app_register_mobile_hint);
            return;
        }

        LoginRequest request = new LoginRequest();
        request.mobile = mobile;
        request.type = "2";

        // This path has no countdown; only a success, refusal or failure enables the button again.
        voiceSendButton.setEnabled(false);

        ToastCallback callback = new ToastCallback() {
            @Override
            public void onRefused(String code, String msg) {
                super.onRefused(code, msg);
                voiceSendButton.setEnabled(true);
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                voiceSendButton.setEnabled(true);
            }
        };
        Subscription sub = AccountServices.accountApi().sendVoiceCode(request)
                .compose(RequestTransformer.transform(this, callback))
                .subscribe(stringApiResult -> {
                    voiceSendButton.setEnabled(true);

                    // Success replaces the hint and the button label with fixed strings, and the
                    // button becomes usable again for a resend.
                    voiceHintView.setText("\u8bed\u8a00\u8ba4\u8bc1\u5df2\u7ecf\u53d1\u9001\uff0c\u8bf7\u6ce8\u610f\u63a5\u542c\u7535\u8bdd,");
                    voiceSendButton.setText(" \u91cd\u53d1");
                });

        addSubscription(sub);
    }

    private void verifyAndNext() {
        // The tap is tracked before validation, so taps that fail the checks below are counted
        // too.
        EventTracker.trackEvent("lorrenix_findpassword_middle_next_click");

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

        // The connection is checked only after both fields pass, so empty-field warnings take
        // priority.
        if (!ScreenUtil.isNetworkAvailable(AppContext.getApplication())) {
            ToastUtils.showResId(R.string.warn_net_no_connect);
            return;
        }
        showLoadingMessage("\u9a8c\u8bc1\u4e2d...");

        SendCodeRequest request = new SendCodeRequest();
        request.mobile = mobile;
        request.secuCode = code;
        request.type = "1";
        Subscription sub = AccountServices.accountApi().retrievePasswordAuth(request)
                .compose(RequestTransformer.toResponse(this, createRequestCallback()))
                .subscribe(codeResultApiResult -> {
                    hideLoading();
                    startActivity(AppFindPwdNextActivity.newIntent(
                            AppFindPwdActivity.this, codeResultApiResult.token));
                    finish();
                });

        addSubscription(sub);
    }

}
