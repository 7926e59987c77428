/*
 * Collects a password on a keypad dialog and, depending on how the screen was launched, either
 * passes it on as the old password (update mode) or submits a payment with it. The factory methods
 * build the launch Intent, initData reads the extras back, wires the password view and keypad, and
 * opens the keypad straight away. A successful payment either posts an OperationStatus on RxBus
 * (web launch) or opens a result screen, and then closes this screen. Returned activity results
 * are handled only in update mode, where an OK result from the old-password or SMS-code screen
 * finishes this one.
 */
package com.lorrenix.bentley.pay.activity.pocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;
import com.lorrenix.bentley.entry.events.OperationStatus;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.transfer2.AccountRequest;
import com.lorrenix.bentley.pay.transfer2.PasswordRequest;
import com.lorrenix.bentley.pay.view.PocketPwdView;
import com.lorrenix.bentley.pay.view.PwdInputDialog;

/**
 * 密码校验页面
 */
public class PocketPwdVerifyActivity extends AbsActivity {
    /**
     * Intent extra keys, written by the factory methods and read back in initData and the payment
     * request.
     */
    private static final String EXTRA_ACCOUNT_TYPE = "accountType";
    private static final String EXTRA_IS_UPDATE = "extra_is_update";
    private static final String EXTRA_IS_FROM_WEB = "extra_is_from_web";
    private static final String EXTRA_PAY_NO = "extra_pay_no";

    /**
     * Request codes that let onActivityResult tell the old-password screen's result from the
     * SMS-code screen's result.
     */
    private static final int REQUEST_OLD_PWD = 145;
    private static final int REQUEST_MSG_CODE = 130;

    /**
     * Created lazily by showKeyboard and reused afterwards, so it stays null until the first call.
     */
    private PwdInputDialog keyboard;

    private int accountType;
    private boolean isUpdate;
    private boolean fromWeb;

    private PocketPwdView pwdView;
    private View forgetButton;

    /**
     * Payment mode (isUpdate false) carrying payNo and fromWeb true, so a successful payment posts
     * an RxBus event instead of opening a result screen.
     */
    public static Intent createWebIntent(Context context, int accountType, String payNo) {
        Intent intent = buildIntent(context, accountType, false);
        intent.putExtra(EXTRA_PAY_NO, payNo);
        intent.putExtra(EXTRA_IS_FROM_WEB, true);
        return intent;
    }

    /**
     * Payment mode without fromWeb, so a successful payment opens PocketModifyResultActivity.
     */
    public static Intent createIntentWithPayNo(Context context, int accountType, String payNo) {
        Intent intent = buildIntent(context, accountType, false);
        intent.putExtra(EXTRA_PAY_NO, payNo);
        return intent;
    }

    /**
     * Update mode: no payNo is added, and the finished password is handed to
     * PocketPwdSettingActivity instead of being paid with.
     */
    public static Intent createIntent(Context context, int accountType) {
        return buildIntent(context, accountType, true);
    }


    /**
     * Every factory passes through here, so accountType and isUpdate are always present; payNo and
     * fromWeb are added only by the payment factories.
     */
    private static Intent buildIntent(Context context, int accountType, boolean isUpdate) {
        Intent intent = new Intent(context, PocketPwdVerifyActivity.class);
        intent.putExtra(EXTRA_ACCOUNT_TYPE, accountType);
        intent.putExtra(EXTRA_IS_UPDATE, isUpdate);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_pocket_pwd_verify;
    }

    @Override
    protected void initViews() {
        super.initViews();
        pwdView = (PocketPwdView) findViewById(R.id.view_pwd);
        forgetButton = findViewById(R.id.btn_forget);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Missing extras fall back to 0 and false, so an Intent without EXTRA_IS_UPDATE behaves as
        // payment mode.
        accountType = getIntent().getIntExtra(EXTRA_ACCOUNT_TYPE, 0);
        isUpdate = getIntent().getBooleanExtra(EXTRA_IS_UPDATE, false);
        fromWeb = getIntent().getBooleanExtra(EXTRA_IS_FROM_WEB, false);
        setTitleText("交易密码");

        pwdView.setOnClickListener(view -> showKeyboard());
        pwdView.setOnPasswordFinishListener(password -> {
            if (isUpdate) {
                // The view is cleared before the password is forwarded through buildOldPwdIntent,
                // and the outcome returns under REQUEST_OLD_PWD.
                pwdView.clearDigits();
                startActivityForResult(PocketPwdSettingActivity.buildOldPwdIntent(this, accountType, password), REQUEST_OLD_PWD);
            } else {
                showLoading();
                PasswordRequest request = new PasswordRequest(this);
                request.accountType = accountType;
                request.payType = 2;
                // Null if the Intent carried no payNo extra.
                request.payNo = getIntent().getStringExtra(EXTRA_PAY_NO);
                request.password = password;

                addSubscription(
                        PayApiProvider.getPayApi().doNewPay(request)
                                .compose(RequestTransformer.attachWithToast(this, new ToastCallback() {
                                    @Override
                                    public void onRefused(String code, String message) {
                                        super.onRefused(code, message);
                                        hideLoading();
                                        // Only a refused reply clears the digits. On a network
                                        // failure the typed digits stay in the view.
                                        pwdView.clearDigits();
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        super.onFailure(t);
                                        hideLoading();
                                    }
                                }))
                                .subscribe(result -> {
                                    // Success path: the loading state is hidden before branching
                                    // on how the screen was launched.
                                    hideLoading();
                                    if(fromWeb){
                                        OperationStatus status = new OperationStatus();
                                        status.success = true;
                                        RxBus.getInstance().post(status);
                                    }else{
                                        PocketModifyResultActivity.ResultData resultData = new PocketModifyResultActivity.ResultData();
                                        resultData.title = "支付成功";
                                        resultData.successMsg = "提交成功";
                                        resultData.successMemo = "等待银行处理";
                                        startActivity(PocketModifyResultActivity.createIntent(this, resultData));
                                    }
                                    // The keypad dialog is dismissed before finish() so it does
                                    // not stay attached to a finishing activity.
                                    if (keyboard != null && keyboard.isShowing()) {
                                        keyboard.dismiss();
                                    }
                                    finish();
                                })
                );
            }
        });
        // On confirmation the SMS-code screen starts for a result under REQUEST_MSG_CODE; the null
        // listener leaves the cancel button with no extra action.
        forgetButton.setOnClickListener(view -> DialogUtils.showConfirm(this, "", "您可通过短信验证码重置结算通交易密码，是否发送验证码至您的结算通手机号？",
                (dialogInterface, i) -> startActivityForResult(PocketMsgCodeVerifyActivity.buildFirstIntent(PocketPwdVerifyActivity.this, accountType, false), REQUEST_MSG_CODE), null));
        // The keypad opens as soon as the screen is set up; tapping pwdView reopens it later.
        showKeyboard();

        // Account info is queried only for accountType 1 in payment mode; in every other case
        // forgetButton keeps whatever visibility the layout gives it.
        if (accountType == 1 && !isUpdate) {
            onReload();
        }
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();
        AccountRequest request = new AccountRequest();
        request.accountType = accountType;
        addSubscription(
                PayApiProvider
                        .getPayApi()
                        .queryAccountInfo(request)
                        .compose(RequestTransformer.attach(this, createCallback()))
                        .subscribe(result -> {
                            showContent();
                            if (result.getData().canResetPwd) {
                                forgetButton.setVisibility(View.VISIBLE);
                            } else {
                                forgetButton.setVisibility(View.GONE);
                            }
                        })
        );
    }

    /**
     * Builds the keypad once and forwards each key to pwdView; the isShowing check keeps repeated
     * taps from calling show() on a dialog that is already visible.
     */
    private void showKeyboard() {
        if (keyboard == null) {
            keyboard = new PwdInputDialog(this, new PwdInputDialog.KeyListener() {
                @Override
                public void onDigit(char digit) {
                    pwdView.addDigit(digit);
                }

                @Override
                public void onDelete() {
                    pwdView.deleteDigit();
                }

                @Override
                public void onClear() {
                    pwdView.clearDigits();
                }
            });
        }
        if (!keyboard.isShowing()) {
            keyboard.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are ignored in payment mode.
        if (isUpdate) {
            if (requestCode == REQUEST_OLD_PWD) {
                if (resultCode == RESULT_OK) {
                    // When launched through the web bridge, an OK result carrying a callback
                    // Intent with an empty payload is returned before finishing.
                    if (WebBridgeHelper.isFromBridge(getIntent())) {
                        setResult(RESULT_OK, WebBridgeHelper.createCallbackIntent(getIntent(), ""));
                    }
                    finish();
                } else {
                    // A non-OK result from the old-password screen clears the digits so the
                    // password can be typed again.
                    pwdView.clearDigits();
                }
            } else if (requestCode == REQUEST_MSG_CODE) {
                // A non-OK result from the SMS-code screen leaves this screen unchanged.
                if (resultCode == RESULT_OK) {
                    if (WebBridgeHelper.isFromBridge(getIntent())) {
                        setResult(RESULT_OK, WebBridgeHelper.createCallbackIntent(getIntent(), ""));
                    }
                    finish();
                }
            }
        }
    }
}
