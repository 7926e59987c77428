/*
 * Asks the user to type a new password twice, checks it locally, and sends it to changePassword.
 * Both entries must match, be 6 to 12 characters, and hash (MD5) to something other than the hash
 * passed in as the intent extra. The extra is sent unchanged as oldPwd and the new hash as newPwd.
 * On success the session is cleared, ChatHelper logs out, and a dialog is shown whose click
 * callback finishes the activity. Each field has its own visibility flag and toggle.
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
import com.lorrenix.bentley.request.account.ChangePasswordRequest;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.util.ChatHelper;
import com.lorrenix.bentley.util.Md5Util;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

public class AppFirstPwdActivity extends BaseAppActivity {

    /**
     * The extra is compared with an MD5 hash and sent as it is, so it is expected in hashed form.
     */
    public static Intent newIntent(Context context, String oldPwd) {
        Intent intent = new Intent(context, AppFirstPwdActivity.class);
        intent.putExtra(KEY_OLD_PWD, oldPwd);
        return intent;
    }

    private static final String KEY_OLD_PWD = "extra_old_pwd";

    private EditText oldPwdInput;
    private ImageView oldPwdClearButton;
    private ImageView oldPwdShowButton;

    private EditText newPwdInput;
    private ImageView newPwdClearButton;
    private ImageView newPwdShowButton;

    private TextView submitButton;

    /**
     * Both flags start false, so the first tap on either show button makes that field visible
     * text.
     */
    private boolean oldPwdVisible = false;
    private boolean newPwdVisible = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_first_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindViews();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils.hideKeyboardFromFocus(this);
    }

    private void bindViews() {
        // In submitNewPassword, oldPwdInput is read as the first entry and newPwdInput as its
        // repeat.
        oldPwdInput = (EditText) findViewById(R.id.et_pwd);
        oldPwdClearButton = (ImageView) findViewById(R.id.btn_pwd_clear);
        oldPwdShowButton = (ImageView) findViewById(R.id.btn_pwd_show);

        newPwdInput = (EditText) findViewById(R.id.et_pwd_reset);
        newPwdClearButton = (ImageView) findViewById(R.id.btn_pwd_reset_clear);
        newPwdShowButton = (ImageView) findViewById(R.id.btn_pwd_reset_show);

        submitButton = (TextView) findViewById(R.id.btn_submit);
    }

    private void setListeners() {
        WidgetHelper.setupClearButton(this, oldPwdInput, oldPwdClearButton);
        WidgetHelper.setupClearButton(this, newPwdInput, newPwdClearButton);

        oldPwdShowButton.setOnClickListener(v -> toggleOldPwdVisibility());
        newPwdShowButton.setOnClickListener(v -> toggleNewPwdVisibility());
        submitButton.setOnClickListener(v -> submitNewPassword());

        oldPwdInput.requestFocus();
        KeyboardUtils.showKeyboard(this, oldPwdInput);
    }

    private void toggleOldPwdVisibility() {
        if (oldPwdVisible) {
            oldPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            oldPwdShowButton.setImageResource(R.drawable.icon_pwd_hide);
        } else {
            oldPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            oldPwdShowButton.setImageResource(R.drawable.icon_pwd_show);
        }

        // Switching the input type can move the caret, so it is moved back to the end of any
        // existing text.
        if (!TextUtils.isEmpty(oldPwdInput.getText())) {
            oldPwdInput.setSelection(oldPwdInput.length());
        }

        oldPwdVisible = !oldPwdVisible;
    }

    private void toggleNewPwdVisibility() {
        if (newPwdVisible) {
            newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            newPwdShowButton.setImageResource(R.drawable.icon_pwd_hide);
        } else {
            newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            newPwdShowButton.setImageResource(R.drawable.icon_pwd_show);
        }

        if (!TextUtils.isEmpty(newPwdInput.getText())) {
            newPwdInput.setSelection(newPwdInput.length());
        }

        newPwdVisible = !newPwdVisible;
    }

    private void submitNewPassword() {
        String oldPwd = oldPwdInput.getText().toString();
        String pwd = newPwdInput.getText().toString();
        // Only the first field is checked for emptiness and length. The second is checked only
        // through equality, so an empty repeat is reported as a mismatch.
        if (StringUtils.isEmpty(oldPwd)) {
            ToastUtils.showResId(R.string.warn_password_empty);
            return;
        }

        // Bounds are inclusive: 6 and 12 characters pass, 5 or 13 fail.
        if (oldPwd.length() < 6 || oldPwd.length() > 12) {
            ToastUtils.showResId(R.string.warn_password_length_error);
            return;
        }

        if (!oldPwd.equals(pwd)) {
            ToastUtils.showResId(R.string.warn_re_password_error);
            return;
        }

        String originalPwd = getIntent().getStringExtra(KEY_OLD_PWD);
        // Comparing hashes rejects reuse of the current password without needing its plain text.
        // If the extra is null it never matches, so this check passes.
        if (Md5Util.md5(oldPwd).equals(originalPwd)) {
            ToastUtils.showResId(R.string.warn_need_new_password);
            return;
        }

        ChangePasswordRequest request = new ChangePasswordRequest();
        request.oldPwd = originalPwd;
        request.newPwd = Md5Util.md5(oldPwd);
        // The button stays disabled while the request is pending. Refusal or failure enables it
        // again, but on success it stays disabled while the dialog is shown.
        submitButton.setEnabled(false);
        Subscription sub = AccountServices.accountApi().changePassword(request)
                .compose(RequestTransformer.transform(this, new ToastCallback() {
                    @Override
                    public void onRefused(String code, String msg) {
                        super.onRefused(code, msg);
                        submitButton.setEnabled(true);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                        submitButton.setEnabled(true);
                    }
                }))
                .subscribe(stringApiResult -> {
                    // The session is cleared and chat logged out before the dialog appears, so
                    // closing the dialog leaves no signed-in state behind.
                    SessionHolder.clear();
                    ChatHelper.logout();
                    DialogUtils.showViewDialog(this, R.layout.dialog_pwd_reset_suc,
                            (dialog, which) -> finish());
                });
        addSubscription(sub);
    }

}
