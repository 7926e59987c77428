/*
 * Implements the second registration step: it collects a real name and a password and submits them
 * with the mobile and code carried over from the first step. It then logs in with the same
 * credentials and stores the returned user session. Control runs from onRegisterClick to the
 * register request, then registerAndLogin, the login request and onUserInfoReady, ending on the
 * success screen. A refused or failed login goes to the login screen instead. The password leaves
 * the device only as an MD5 hash, recomputed from the field at each step, so the field must keep
 * its text until onUserInfoReady runs.
 */
package com.lorrenix.bentley.activity.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.account.AccountServices;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.UserPrefs;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.request.account.RegisterRequest;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.util.ChatHelper;
import com.lorrenix.bentley.util.Md5Util;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 注册的第二步输入姓名和密码
 */
public class AppRegisterNextActivity extends BaseAppActivity {

    private EditText nameInput;
    private ImageView nameClearButton;
    private EditText passwordInput;
    private ImageView passwordClearButton;
    private ImageView passwordShowButton;
    private TextView registerButton;
    private TextView hintView;
    private CheckBox agreementCheckBox;

    /**
     * Holds the current password visibility. It starts false, matching the masked state, and is
     * flipped at the end of togglePasswordVisibility.
     */
    private boolean passwordVisible;

    /**
     * Both extras are read back from getIntent in onRegisterClick, registerAndLogin and
     * onUserInfoReady.
     */
    public static Intent newIntent(Context context, String mobile, String code) {
        Intent intent = new Intent(context, AppRegisterNextActivity.class);
        intent.putExtra("extra_mobile", mobile);
        intent.putExtra("extra_code", code);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_register_next;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventTracker.trackEvent("lorrenix_setpassword_view");

        initViews();
        initAgreement();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils.hideKeyboardFromFocus(this);
    }

    private void initViews() {
        nameInput = findViewById(R.id.et_name);
        nameClearButton = findViewById(R.id.btn_name_clear);
        passwordInput = findViewById(R.id.et_pwd);
        passwordClearButton = findViewById(R.id.btn_pwd_clear);
        passwordShowButton = findViewById(R.id.btn_pwd_show);
        registerButton = findViewById(R.id.btn_register);
        hintView = findViewById(R.id.tv_hint);
        agreementCheckBox = findViewById(R.id.already_read);
    }

    private void initAgreement() {
        WidgetHelper.setupClearButton(this, nameInput, nameClearButton);
        WidgetHelper.setupClearButton(this, passwordInput, passwordClearButton);
        passwordShowButton.setOnClickListener(view -> togglePasswordVisibility());
        registerButton.setOnClickListener(view -> onRegisterClick());

        // 显示输入法, 光标放到姓名上
        nameInput.requestFocus();
        KeyboardUtils.showKeyboard(this, nameInput);

        // Builds the agreement text with two bold clickable spans. Each span opens its agreement
        // page in an external viewer through ACTION_VIEW.
        SpannableStringBuilder hint = SpanUtils.from("我已经阅读并同意 ")
                .append("用户协议").setBold().setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Uri uri = Uri.parse("https://portal.example/sellCar/show.htm?pathName=userProtocol");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                })
                .append("与").append("隐私政策").setBold().setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Uri uri = Uri.parse("https://portal.example/sellCar/show.htm?pathName=privateProtocol");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                })
                .build();
        hintView.setText(hint);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        hintView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void togglePasswordVisibility() {
        // The branch tests the old state. When the password is visible it switches to masked input
        // with the hide icon; otherwise it reveals the text.
        if (passwordVisible) {
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            passwordShowButton.setImageResource(R.drawable.icon_pwd_hide);
        } else {
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            passwordShowButton.setImageResource(R.drawable.icon_pwd_show);
        }

        // Changing the input type resets the cursor, so it is moved back to the end when there is
        // text.
        if (!TextUtils.isEmpty(passwordInput.getText())) {
            passwordInput.setSelection(passwordInput.length());
        }

        passwordVisible = !passwordVisible;
    }

    private void onRegisterClick() {
        EventTracker.trackEvent("lorrenix_setpassword_middle_register_click");
        trackPage("registerPage_register_click");
        // Mobile and code are not checked again here; the first step lets only non-empty values
        // through.
        String mobile = getIntent().getStringExtra("extra_mobile");
        String code = getIntent().getStringExtra("extra_code");
        String realName = nameInput.getText().toString().trim();
        if (StringUtils.isEmpty(realName)) {
            ToastUtils.showResId(R.string.warn_realName_empty);
            return;
        }
        // The password is not trimmed, so leading or trailing spaces count toward the length and
        // are hashed.
        String password = passwordInput.getText().toString();
        if (StringUtils.isEmpty(password)) {
            ToastUtils.showResId(R.string.warn_password_empty);
            return;
        }
        // The length must be 6 to 12 inclusive. For example, a 5-character password is rejected
        // and a 12-character one passes.
        if (password.length() < 6 || password.length() > 12) {
            ToastUtils.showResId(R.string.warn_password_length_error);
            return;
        }
        // The agreement check comes after field validation, so a field error is reported first.
        if (!agreementCheckBox.isChecked()) {
            ToastUtils.show("请先阅读并同意隐私协议");
            return;
        }

        RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.mobile = mobile;
        registerRequest.secuCode = code;
        registerRequest.realName = realName;
        registerRequest.password = Md5Util.md5(password);

        // Disabled to block duplicate submissions. Only the refused and failure callbacks
        // re-enable it, because success leaves the screen.
        registerButton.setEnabled(false);
        addSubscription(AccountServices.accountApi().register(registerRequest)
                .compose(RequestTransformer.create(this, new ToastCallback() {
                    @Override
                    public void onRefused(String code, String msg) {
                        super.onRefused(code, msg);
                        registerButton.setEnabled(true);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        registerButton.setEnabled(true);
                    }
                }))
                .subscribe(r -> {
                    AnalyticsHelper.registerUser(mobile);
                    UserPrefs.saveMobile(mobile);
                    setResult(RESULT_OK);
                    registerAndLogin();
                })
        );
    }

    /**
     * SessionHelper.submit receives the mobile and the hashed password and hands back login
     * params. These are sent through the login-specific transformer. Either a refusal or a failure
     * sends the user to the login screen, since registration has already succeeded.
     */
    private void registerAndLogin() {
        SessionHelper.submit(getIntent().getStringExtra("extra_mobile"), Md5Util.md5(passwordInput.getText().toString()),
                params -> addSubscription(ApiClient.service().login(params).compose(RequestTransformer.createForLogin(AppRegisterNextActivity.this, new ToastCallback() {
                    @Override
                    public void onRefused(String code, String msg) {
                        super.onRefused(code, msg);
                        goToLogin();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        goToLogin();
                    }
                })).subscribe(this::onUserInfoReady))
        );
    }

    /**
     * Completes the server's user info with the mobile and the hashed password before storing it
     * as the current user. It then sets the push alias to the mobile and updates the chat user
     * info.
     */
    private void onUserInfoReady(UserInfo userInfo) {
        String username = getIntent().getStringExtra("extra_mobile");
        String password = passwordInput.getText().toString();

        // 保存用户信息
        userInfo.mMobile = username;
        userInfo.mPassword = Md5Util.md5(password);
        SessionHolder.setUser(userInfo);

        AnalyticsHelper.updateUserAccount(userInfo.mRealName, userInfo.mMobile);
        // 设置推送别名
        JPushInterface.setAlias(this, 0, username);
        ChatHelper.updateUserInfo(userInfo);

        // 到注册成功页
        goToSuccess();
    }

    private void goToSuccess() {
        startActivity(new Intent(this, AppRegisterSucActivity.class));

        finish();
    }

    private void goToLogin() {
        Intent intent = new Intent(this, AppLoginActivity.class);
        // SINGLE_TOP reuses the login activity if it is already at the top of the stack instead of
        // creating a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

        finish();
    }
}
