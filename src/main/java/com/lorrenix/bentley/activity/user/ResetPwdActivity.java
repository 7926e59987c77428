/*
 * Lets a signed-in user change their password. Three password fields share one text watcher, which
 * enables the submit button only while all three are non-empty. Pressing submit runs length, match
 * and difference checks, then MD5-hashes the old and new passwords and sends a change request. The
 * button stays disabled while the request is pending and is re-enabled on refusal or network
 * failure. On success a dialog sends the user to login in a fresh task, and pressing back with any
 * field non-empty asks for confirmation first.
 */
package com.lorrenix.bentley.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.account.AccountServices;
import com.lorrenix.bentley.request.account.ChangePasswordRequest;
import com.lorrenix.bentley.activity.login.AppLoginActivity;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.util.Md5Util;

/**
 * 修改密码
 */
public class ResetPwdActivity extends BaseFragmentActivity {

    /**
     * Current, new and confirmation password inputs; the confirmation field's value is the one
     * sent as the new password.
     */
    private EditText originPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    /**
     * Each clear icon is wired by WidgetHelper to its own field in initView.
     */
    private ImageView originClearIcon;
    private ImageView newClearIcon;
    private ImageView confirmClearIcon;
    /**
     * Its label and enabled state change only through disableSubmit, enableSubmit and the
     * in-progress text set in submit.
     */
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_pwd);

        // Views must be bound before initView, which dereferences every field assigned here.
        bindViews();
        bindListeners();

        initView();
    }

    private void bindViews() {
        originPwdEdit = (EditText) findViewById(R.id.et_origin);
        newPwdEdit = (EditText) findViewById(R.id.et_new);
        confirmPwdEdit = (EditText) findViewById(R.id.et_again);
        originClearIcon = (ImageView) findViewById(R.id.btn_origin_delete);
        newClearIcon = (ImageView) findViewById(R.id.btn_new_delete);
        confirmClearIcon = (ImageView) findViewById(R.id.btn_again_delete);
        submitButton = (Button) findViewById(R.id.btn_submit);
    }

    private void bindListeners() {
        // Clicks route through onClick, which dispatches on view id; only the submit button is
        // handled there.
        findViewById(R.id.btn_submit).setOnClickListener(this::onClick);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void initView() {
        setToolbarTitleRes(R.string.user_center_change_pwd);

        // Starts disabled because every field is empty; the watcher enables it once each field has
        // non-whitespace text.
        disableSubmit();

        // One watcher instance serves all three fields and rereads every field on each change, so
        // which field fired does not matter.
        InputWatcher watcher = new InputWatcher();
        originPwdEdit.addTextChangedListener(watcher);
        newPwdEdit.addTextChangedListener(watcher);
        confirmPwdEdit.addTextChangedListener(watcher);

        WidgetHelper.setupClearButton(this, originPwdEdit, originClearIcon);
        WidgetHelper.setupClearButton(this, newPwdEdit, newClearIcon);
        WidgetHelper.setupClearButton(this, confirmPwdEdit, confirmClearIcon);

        KeyboardUtils.showKeyboard(this, originPwdEdit);
    }

    private void submit() {
        // Nothing is sent when validation fails; validateInput has already shown a toast and
        // disabled the button.
        if (validateInput()) {

            ChangePasswordRequest request = new ChangePasswordRequest();
            // The trimmed text is hashed, matching the trimmed values that were validated; the
            // confirmation field is used for the new password because validateInput proved it
            // equals the new field.
            request.oldPwd = Md5Util.md5(originPwdEdit.getText().toString().trim());
            request.newPwd = Md5Util.md5(confirmPwdEdit.getText().toString().trim());
            // Disabling before the request stops repeated taps from sending duplicates. The
            // in-progress label must come after this call, because disableSubmit resets the text.
            disableSubmit();
            submitButton.setText("提交中...");
            // Registered through addSubscription so the base activity holds the request's
            // subscription.
            addSubscription(AccountServices.accountApi()
                            .changePassword(request)
                            .compose(RequestTransformer.create(this, new Callback() {

                                        @Override
                                        public void onRefused(String code, String message) {
                                            // Only a refusal whose message equals this exact
                                            // server text shows a toast; any other refusal just
                                            // re-enables the button silently.
                                            if ("原始密码不正确".equals(message)) {
                                                ToastUtils.show("您输入的原始密码有误,请重输入");
                                            }
                                            enableSubmit();
                                        }

                                        @Override
                                        public void onFailure(Throwable e) {
                                            ToastUtils.showResId(R.string.warn_net_error);
                                            enableSubmit();
                                        }
                                    }
                            ))
                            .subscribe(result -> DialogUtils.showConfirm(this, null, getString(R.string.password_reset_suc), "确定",
                                    (dialog, which) -> {
                                        // Confirming the success dialog opens login with NEW_TASK
                                        // and CLEAR_TASK, which clears the back stack, and then
                                        // finishes this screen; the user does not return to
                                        // settings.
                                        Intent intent = AppLoginActivity.createLoginIntent(this);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                    , null, null)));

        }
    }

    /**
     * Returns true only when both passwords are 6–12 characters after trimming, the new password
     * equals the confirmation, and the original differs from it. The checks run in that order and
     * only the first failure toasts. For example, original "abc123", new "abc1234" and confirm
     * "abc1235" pass the length checks but fail the match check, showing the re-enter warning.
     */
    public boolean validateInput() {
        String origPwdStr = originPwdEdit.getText().toString().trim();
        String newPwdStr = newPwdEdit.getText().toString().trim();
        String againPwdStr = confirmPwdEdit.getText().toString().trim();

        if (origPwdStr.length() < 6 || origPwdStr.length() > 12) {
            // Each failed check disables the button; the shared watcher enables it again on the
            // next edit.
            disableSubmit();
            ToastUtils.showResId(R.string.warn_password_length_error);
        } else if (newPwdStr.length() < 6 || newPwdStr.length() > 12) {
            disableSubmit();
            ToastUtils.showResId(R.string.warn_password_length_error);
        } else if (!newPwdStr.equals(againPwdStr)) {
            disableSubmit();
            ToastUtils.showResId(R.string.warn_re_password_error);
        } else if (origPwdStr.equals(againPwdStr)) {
            disableSubmit();
            ToastUtils.showResId(R.string.warn_need_new_password);
        } else {
            return true;
        }

        return false;
    }

    private void disableSubmit() {
        // Both helpers reset the label, undoing the in-progress text set in submit.
        submitButton.setText("提交");
        submitButton.setEnabled(false);
    }

    private void enableSubmit() {
        submitButton.setText("提交");
        submitButton.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        // EditText.length() counts raw characters, so a field holding only spaces still counts as
        // edited and brings up the confirm dialog, unlike the trimmed checks elsewhere.
        if (originPwdEdit.length() == 0 &&
                newPwdEdit.length() == 0 &&
                confirmPwdEdit.length() == 0) {
            super.onBackPressed();
        } else {
            // Confirming calls finish directly instead of super.onBackPressed; cancelling only
            // dismisses the dialog.
            DialogUtils.showConfirm(this, "提示", "你还没有提交修改,是否确定要退出?",
                    (dialog, which) -> finish(),
                    (dialog, which) -> dialog.dismiss());
        }
    }

    private void hideKeyboard() {
        // Applied to every field, since any of them may hold focus.
        KeyboardUtils.hideKeyboard(this, newPwdEdit);
        KeyboardUtils.hideKeyboard(this, originPwdEdit);
        KeyboardUtils.hideKeyboard(this, confirmPwdEdit);
    }

    /**
     * EditText watcher
     */
    class InputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the new, original and confirmation fields in that order. Only emptiness after
            // trimming is checked here; length and match rules are left to validateInput.
            String password = newPwdEdit.getText().toString().trim();
            String phoneNumber = originPwdEdit.getText().toString().trim();
            String verifyCode = confirmPwdEdit.getText().toString().trim();

            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verifyCode)) {
                disableSubmit();
            } else {
                enableSubmit();
            }
        }
    }
}
