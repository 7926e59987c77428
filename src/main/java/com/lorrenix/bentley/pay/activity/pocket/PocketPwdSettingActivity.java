/*
 * Sets a new pocket trade password by asking for it twice on a custom digit keyboard. When the
 * password view reports a completed entry, the first one is kept in firstPassword and the view is
 * cleared. The second entry must match the first before the ensure button appears. Submitting
 * sends either a change request carrying the old password from the intent or a set-password
 * request, and returns RESULT_OK on success. Pressing back while the second entry is pending
 * returns to the first step instead of leaving the page.
 */
package com.lorrenix.bentley.pay.activity.pocket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.transfer2.ChangePasswordRequest;
import com.lorrenix.bentley.pay.transfer2.PasswordTypeRequest;
import com.lorrenix.bentley.pay.view.PocketPwdView;
import com.lorrenix.bentley.pay.view.PwdInputDialog;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 结算通支付密码设置页面
 */
public class PocketPwdSettingActivity extends AbsActivity {

    private static final String EXTRA_ACCOUNT_TYPE = "accountType";
    private static final String EXTRA_OLD_PWD = "extra_old_pwd";
    private static final String EXTRA_BIZ_TYPE = "extra_biz_type";
    private static final String EXTRA_IS_FIRST = "extra_is_first";

    private TextView guideTitle;
    private PocketPwdView pwdView;
    private View ensureButton;
    private View laterButton;

    private PwdInputDialog keyboardDialog;
    /**
     * Holds the first entry between the two rounds; null or blank means the page is still on the
     * first round, which refreshGuideText and interceptBack both check.
     */
    private String firstPassword;

    /**
     * A value of 2 selects the change flow with the old password; submitPassword treats every
     * other value, including the 3 set by buildFirstIntent, as the set-password flow.
     */
    private int bizType;
    private int accountType;

    /**
     * Used when the old password is known; it travels as an extra and is sent as oldPassword in
     * the change request.
     */
    public static Intent buildOldPwdIntent(Context context, int accountType, String oldPwd) {
        Intent intent = buildBaseIntent(context, accountType);
        intent.putExtra(EXTRA_BIZ_TYPE, 2);
        intent.putExtra(EXTRA_OLD_PWD, oldPwd);
        return intent;
    }

    public static Intent buildFirstIntent(Context context, int accountType, boolean isFirst) {
        Intent intent = buildBaseIntent(context, accountType);
        intent.putExtra(EXTRA_BIZ_TYPE, 3);
        intent.putExtra(EXTRA_IS_FIRST, isFirst);
        return intent;
    }

    private static Intent buildBaseIntent(Context context, int accountType) {
        Intent intent = new Intent(context, PocketPwdSettingActivity.class);
        intent.putExtra(EXTRA_ACCOUNT_TYPE, accountType);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_pocket_pwd_setting;
    }

    @Override
    protected void initViews() {
        super.initViews();
        guideTitle = (TextView) findViewById(R.id.tv_guide_title);
        pwdView = (PocketPwdView) findViewById(R.id.view_pwd);
        ensureButton = findViewById(R.id.btn_ensure);
        laterButton = findViewById(R.id.btn_later);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        accountType = getIntent().getIntExtra(EXTRA_ACCOUNT_TYPE, 0);
        // A missing business type defaults to the change flow.
        bizType = getIntent().getIntExtra(EXTRA_BIZ_TYPE, 2);
        boolean first = getIntent().getBooleanExtra(EXTRA_IS_FIRST, false);

        setToolbarTitle("设置交易密码");
        refreshGuideText();

        ensureButton.setOnClickListener(v -> submitPassword());
        laterButton.setOnClickListener(v -> finish());

        // Only the first-time flow shows the later button, which just finishes the page without
        // setting a result.
        if (first) {
            laterButton.setVisibility(View.VISIBLE);
        } else {
            laterButton.setVisibility(View.GONE);
        }

        pwdView.setOnClickListener(v -> this.showKeyboard());
        // If there is no first entry yet, the finished digits become the first entry and the view
        // resets for the confirmation round. On the second entry the keyboard closes; a match
        // shows the ensure button, and a mismatch calls interceptBack to drop the first entry and
        // start again from round one.
        pwdView.setOnPasswordFinishListener(password -> {
            if (StringUtils.isEmpty(firstPassword)) {
                firstPassword = password;
                pwdView.clearDigits();
                refreshGuideText();
            } else {
                if (keyboardDialog != null && keyboardDialog.isShowing()) {
                    keyboardDialog.dismiss();
                }
                if (password.equals(firstPassword)) {
                    ensureButton.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.show("2次输入的密码不一致");
                    interceptBack();
                }
            }
        });

        // Opens the keyboard right away so input can start without tapping the password view.
        showKeyboard();
    }

    private void showKeyboard() {
        // The dialog is created once and reused; later calls only show it again if it is hidden.
        if (keyboardDialog == null) {
            keyboardDialog = new PwdInputDialog(this, new PwdInputDialog.KeyListener() {
                @Override
                public void onDigit(char digit) {
                    pwdView.addDigit(digit);
                }

                @Override
                public void onDelete() {
                    pwdView.deleteDigit();

                    // Any delete or clear invalidates a confirmed entry, so the ensure button
                    // stays hidden until the view reports a finished, matching password again.
                    ensureButton.setVisibility(View.GONE);
                }

                @Override
                public void onClear() {
                    pwdView.clearDigits();

                    ensureButton.setVisibility(View.GONE);
                }
            });
        }
        if (!keyboardDialog.isShowing()) {
            keyboardDialog.show();
        }
    }

    private void submitPassword() {
        // Both branches send firstPassword, which equals the confirmed second entry because the
        // ensure button appears only after a match.
        if (bizType == 2) {
            ChangePasswordRequest request = new ChangePasswordRequest();
            request.accountType = accountType;
            request.password = firstPassword;
            request.oldPassword = getIntent().getStringExtra(EXTRA_OLD_PWD);
            showLoading();
            addSubscription(PayApiProvider.getPayApi().changePassword(request).compose(RequestTransformer.bindRequest(this,
                    new ToastCallback() {
                        // A network failure only hides loading so the user can retry, while a
                        // server error also closes the page.
                        @Override
                        public void onFailure(Throwable throwable) {
                            super.onFailure(throwable);
                            hideLoading();
                        }

                        @Override
                        public void onError(String code, String message) {
                            super.onError(code, message);
                            hideLoading();
                            finish();
                        }
                    })).subscribe(data -> {
                ToastUtils.show("结算通交易密码修改成功");
                setResult(Activity.RESULT_OK);
                finish();
            }));
        } else {
            PasswordTypeRequest request = new PasswordTypeRequest();
            request.accountType = accountType;
            request.password = firstPassword;
            // The set-password branch sends type 1 whichever builder started the page.
            request.type = 1;
            showLoading();
            addSubscription(PayApiProvider.getPayApi().setPassword(request).compose(
                    RequestTransformer.bindRequest(this, createRequestCallback())).subscribe(data -> {
                ToastUtils.show("结算通交易密码设置成功");
                setResult(Activity.RESULT_OK);
                finish();
            }));
        }
    }

    private void refreshGuideText() {
        if (StringUtils.isNotBlank(firstPassword)) {
            guideTitle.setText("请再次输入结算通交易密码");
        } else {
            guideTitle.setText("设置新的结算通交易密码");
        }
    }

    @Override
    protected boolean interceptBack() {
        if (StringUtils.isNotBlank(firstPassword)) {
            firstPassword = null;
            pwdView.clearDigits();
            refreshGuideText();
            ensureButton.setVisibility(View.GONE);

            return true;
        }
        return super.interceptBack();
    }
}
