/*
 * Last step of password recovery: takes a new password, checks it locally, and sends its MD5 hash
 * together with the token from the intent to retrievePasswordReset. A show/hide button flips the
 * field between hidden and visible text, and pwdVisible tracks which state is current. On success
 * a toast is shown and the activity finishes.
 */
package com.lorrenix.bentley.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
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
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.request.account.ResetPasswordRequest;
import com.lorrenix.bentley.util.Md5Util;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

public class AppFindPwdNextActivity extends BaseAppActivity {

    /**
     * If the token extra is missing, the request later carries a null token.
     */
    public static Intent newIntent(Context context, String token) {
        Intent intent = new Intent(context, AppFindPwdNextActivity.class);
        intent.putExtra(KEY_TOKEN, token);
        return intent;
    }

    private static final String KEY_TOKEN = "extra_token";

    private EditText pwdInput;
    private ImageView pwdClearButton;
    private ImageView pwdShowButton;
    private TextView confirmButton;

    /**
     * Starts false, so the first tap switches the field to visible text with the show icon, and
     * the next tap switches it back.
     */
    private boolean pwdVisible = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_find_pwd_next;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.trackEvent("lorrenix_resetpassword_view");

        bindViews();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils.hideKeyboardFromFocus(this);
    }

    private void bindViews() {
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        pwdClearButton = (ImageView) findViewById(R.id.btn_pwd_clear);
        pwdShowButton = (ImageView) findViewById(R.id.btn_pwd_show);
        confirmButton = (TextView) findViewById(R.id.btn_ensure);
    }

    private void setListeners() {
        WidgetHelper.setupClearButton(this, pwdInput, pwdClearButton);

        pwdShowButton.setOnClickListener(v -> togglePwdVisibility());
        confirmButton.setOnClickListener(v -> submitReset());

        pwdInput.requestFocus();
        KeyboardUtils.showKeyboard(this, pwdInput);
    }

    private void togglePwdVisibility() {
        if (pwdVisible) {
            pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            pwdShowButton.setImageResource(R.drawable.icon_pwd_hide);
        } else {
            pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            pwdShowButton.setImageResource(R.drawable.icon_pwd_show);
        }

        // Changing the input type can move the caret, so it is put back at the end whenever there
        // is text.
        if (!TextUtils.isEmpty(pwdInput.getText())) {
            pwdInput.setSelection(pwdInput.length());
        }

        pwdVisible = !pwdVisible;
    }

    private void submitReset() {
        EventTracker.trackEvent("lorrenix_resetpassword_middle_confirm_click");
        // The network check runs before the password is read, so an offline user sees that warning
        // even with an empty field.
        if (!ScreenUtil.isNetworkAvailable(AppContext.getApplication())) {
            ToastUtils.showResId(R.string.warn_net_no_connect);
            return;
        }

        // The text is not trimmed, so spaces count toward the length and are part of the hashed
        // value.
        String pwd = pwdInput.getText().toString();
        if (StringUtils.isEmpty(pwd)) {
            ToastUtils.showResId(R.string.warn_password_empty);
            return;
        }

        // 密码长度校验
        if (pwd.length() < 6 || pwd.length() > 12) {
            // Both bounds are inclusive: 6 and 12 characters pass, while 5 or 13 are rejected.
            ToastUtils.showResId(R.string.warn_password_length_error);
            return;
        }

        ResetPasswordRequest request = new ResetPasswordRequest();
        // Only the MD5 hash of the raw text goes into the request, never the plain password.
        request.newPassword = Md5Util.md5(pwd);
        request.token = getIntent().getStringExtra(KEY_TOKEN);
        showLoadingMessage("\u63d0\u4ea4\u4e2d...");
        Subscription sub = AccountServices.accountApi().retrievePasswordReset(request)
                .compose(RequestTransformer.transform(this, createRequestCallback()))
                .subscribe(stringApiResult -> {
                    hideLoading();
                    onResetSuccess();
                });

        addSubscription(sub);
    }

    /**
     * The toast and finish happen only after hideLoading in the success path; refusals and
     * failures are handled by the callback from createRequestCallback.
     */
    private void onResetSuccess() {
        ToastUtils.showResId(R.string.app_register_success);
        finish();
    }

}
