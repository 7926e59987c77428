/*
 * Verifies an SMS code for four flows chosen by the business type extra: paying by pay number,
 * resetting the password, switching pay type and binding a bank card. Static builders pack the
 * extras, and initData reads them back. All flows except the bank card one request the first code
 * through onReload; the bank card flow shows the masked mobile and starts the countdown directly.
 * Submitting sends the typed code to the flow's endpoint, which ends with a result page, an RxBus
 * event or a follow-up screen whose result onActivityResult passes back to the caller. A pay
 * status subscription closes the page when a payment succeeds.
 */
package com.lorrenix.bentley.pay.activity.pocket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.CountdownTimer;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;
import com.lorrenix.bentley.entry.events.OperationStatus;
import com.lorrenix.bentley.entry.domain.enums.ResultCode2;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.bankcard2.BankCardDetail;
import com.lorrenix.bentley.pay.payment.PayStatusNotifier;
import com.lorrenix.bentley.pay.transfer2.AuthRequest;
import com.lorrenix.bentley.pay.transfer2.MessageCodeRequest;
import com.lorrenix.bentley.pay.transfer2.PasswordRequest;
import com.lorrenix.bentley.pay.transfer2.PayNoTypeRequest;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 结算通短信验证码验证页面
 */
public class PocketMsgCodeVerifyActivity extends AbsActivity {

    /**
     * Intent extra keys; the builders write them, and initData, the request methods and
     * onActivityResult read them back from getIntent().
     */
    private static final String EXTRA_ACCOUNT_TYPE = "accountType";
    private static final String EXTRA_IS_FROM_WEB = "extra_is_from_web";
    private static final String EXTRA_BIZ_TYPE = "extra_biz_type";
    private static final String EXTRA_PAY_NO = "extra_pay_no";
    private static final String EXTRA_BANK_CARD_ID = "extra_bank_card_id";
    private static final String EXTRA_BANK_CARD_MOBILE = "extra_bank_card_mobile";
    private static final String EXTRA_IS_FIRST = "extra_is_first";

    /**
     * Business flows stored in EXTRA_BIZ_TYPE; each switch below dispatches on them, and an
     * unmatched value in the click handlers falls through to the unknown-operation toast.
     */
    private static final int BIZ_TYPE_PAY_NO = 1;
    private static final int BIZ_TYPE_RESET = 2;
    private static final int BIZ_TYPE_PAY_TYPE = 3;
    private static final int BIZ_TYPE_BANK_CARD = 4;

    /**
     * Request codes that let onActivityResult tell the pay-type change screen apart from the
     * password setting screen.
     */
    private static final int REQUEST_CHANGE_PAY_TYPE = 25;
    private static final int REQUEST_SET_PWD = 40;

    private TextView mobileText;
    private TextView countdownText;
    private EditText verifyCodeInput;

    /**
     * Filled from the intent in initData before any request runs, so the request and result code
     * reads these fields instead of the extras.
     */
    private boolean isFromWeb;
    private int bizType;
    private int accountType;

    public static Intent buildPayNoIntent(Context context, int accountType, String no) {
        Intent intent = buildBaseIntent(context, accountType, BIZ_TYPE_PAY_NO);
        intent.putExtra(EXTRA_PAY_NO, no);
        return intent;
    }

    /**
     * Same as buildPayNoIntent, but marks the launch as coming from the web, so a successful
     * pay-number submit posts an OperationStatus on RxBus instead of opening the result page.
     */
    public static Intent buildWebPayNoIntent(Context context, int accountType, String no) {
        Intent intent = buildBaseIntent(context, accountType, BIZ_TYPE_PAY_NO);
        intent.putExtra(EXTRA_PAY_NO, no);
        intent.putExtra(EXTRA_IS_FROM_WEB, true);
        return intent;
    }

    /**
     * isFirst is passed through to the password setting screen opened after verification, where it
     * decides whether the later button is visible.
     */
    public static Intent buildFirstIntent(Context context, int accountType, boolean isFirst) {
        Intent intent = buildBaseIntent(context, accountType, BIZ_TYPE_RESET);
        intent.putExtra(EXTRA_IS_FIRST, isFirst);
        return intent;
    }

    public static Intent buildPayTypeChangeIntent(Context context, int accountType) {
        Intent intent = buildBaseIntent(context, accountType, BIZ_TYPE_PAY_TYPE);
        return intent;
    }

    /**
     * Account type is fixed at 0 here; the bank card id is stored as a Long extra and read back
     * with getLongExtra, which defaults to 0.
     */
    public static Intent buildBankCardIntent(Context context, Long bankCardId, String mobile) {
        Intent intent = buildBaseIntent(context, 0, BIZ_TYPE_BANK_CARD);
        intent.putExtra(EXTRA_BANK_CARD_ID, bankCardId);
        intent.putExtra(EXTRA_BANK_CARD_MOBILE, mobile);
        return intent;
    }

    /**
     * Every builder goes through here, so account type and business type are always present;
     * callers add their flow-specific extras afterwards.
     */
    private static Intent buildBaseIntent(Context context, int accountType, int bizType) {
        Intent intent = new Intent(context, PocketMsgCodeVerifyActivity.class);
        intent.putExtra(EXTRA_ACCOUNT_TYPE, accountType);
        intent.putExtra(EXTRA_BIZ_TYPE, bizType);
        return intent;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_pocket_verify_code;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setToolbarTitle("验证手机号");

        // Views must be bound before initData runs, because initData writes the mobile text and
        // may start the countdown.
        findViews();

        initData();

    }

    private void findViews() {
        mobileText = (TextView) findViewById(R.id.tv_mobile);
        countdownText = (TextView) findViewById(R.id.tv_countdown);
        verifyCodeInput = (EditText) findViewById(R.id.et_verify_code);

        countdownText.setOnClickListener(v -> this.onCountdownClick());
        findViewById(R.id.btn_submit).setOnClickListener(v -> this.submitVerifyCode());
    }

    private void initData() {
        isFromWeb = getIntent().getBooleanExtra(EXTRA_IS_FROM_WEB, false);
        accountType = getIntent().getIntExtra(EXTRA_ACCOUNT_TYPE, 0);
        // A missing business type defaults to the pay-number flow.
        bizType = getIntent().getIntExtra(EXTRA_BIZ_TYPE, BIZ_TYPE_PAY_NO);

        // The bank card flow already has the mobile, so it masks it locally and starts the
        // countdown without a request; the other flows take the phone from the send-code response.
        if (bizType == BIZ_TYPE_BANK_CARD) {
            mobileText.setText(StringUtils.maskPhone(getIntent().getStringExtra(EXTRA_BANK_CARD_MOBILE)));
            startCountdown();
        } else {
            onReload();
        }

        // Closes this page on any payment status whose deal status counts as success;
        // addSubscription ties the subscription to this page.
        addSubscription(PayStatusNotifier.observeStatus(response -> {
            if (ResultCode2.isSuccess(response.dealStatus)) {
                finish();
            }
        }));
    }

    /**
     * Also serves as the first load. It shows progress and, for the three code-request flows,
     * sends the first code with page-level callbacks so that a failure shows an error state; the
     * bank card flow makes no request here.
     */
    @Override
    protected void onReload() {
        super.onReload();
        showProgress();

        switch (bizType) {
            case BIZ_TYPE_PAY_NO:
            case BIZ_TYPE_RESET:
            case BIZ_TYPE_PAY_TYPE:
                requestVerifyCode(true);
                break;
        }
    }

    private void onCountdownClick() {
        // The label holds the get-code text only before the first countdown or after a countdown
        // reaches zero, so taps during a running countdown are ignored and cannot resend early.
        if (countdownText.getText().toString().contains(getString(R.string.pay_pocket_get_verify_code))) {
            showLoading();
            switch (bizType) {
                case BIZ_TYPE_PAY_NO:
                case BIZ_TYPE_RESET:
                case BIZ_TYPE_PAY_TYPE:
                    requestVerifyCode(false);
                    break;
                case BIZ_TYPE_BANK_CARD:
                    resendBankCardCode();
                    break;
                default:
                    ToastUtils.show("未知操作");
            }
        }
    }

    /**
     * isFirst chooses between the page callback, which drives showContent and showError, and the
     * request callback used for resends with a loading dialog; the success handler follows the
     * same split.
     */
    private void requestVerifyCode(boolean isFirst) {
        PayNoTypeRequest request = new PayNoTypeRequest();
        request.accountType = accountType;
        request.payNo = getIntent().getStringExtra(EXTRA_PAY_NO);

        // Maps the flow to the request type: pay number sends 2, reset sends 1 and pay type sends
        // 3; submitPayTypeVerifyCode uses the same values for reset and pay type.
        switch (bizType) {
            case BIZ_TYPE_PAY_NO:
                request.type = 2;
                break;
            case BIZ_TYPE_RESET:
                request.type = 1;
                break;
            case BIZ_TYPE_PAY_TYPE:
                request.type = 3;
                break;
        }

        addSubscription(PayApiProvider.getPayApi().sendMessageCode(request).compose(RequestTransformer.bindPageRequest(this,
                isFirst ? createCallback() : createRequestCallback())).subscribe(data -> {
            // A null body is treated as a failure and starts no countdown, so the label keeps the
            // get-code text and the user can retry.
            if (data == null) {
                if (isFirst) {
                    showError("返回结果空异常");
                } else {
                    hideLoading();
                    ToastUtils.show("返回结果空异常");
                }
            } else {
                if (isFirst) {
                    showContent();
                } else {
                    hideLoading();
                }
                ToastUtils.show("已发送");

                // The phone returned by the server replaces the label, whereas the bank card flow
                // masks the extra locally.
                mobileText.setText(data.phone);
                startCountdown();
            }
        }));
    }

    private void resendBankCardCode() {
        BankCardDetail request = new BankCardDetail();
        request.accountType = accountType;
        request.bankCardId = getIntent().getLongExtra(EXTRA_BANK_CARD_ID, 0);
        addSubscription(PayApiProvider.getPayApi().sendBankCardMessageCode(request).compose(
                RequestTransformer.bindRequest(this, createRequestCallback())).subscribe(data -> {
            hideLoading();
            ToastUtils.show("已发送");
            startCountdown();
        }));
    }

    /**
     * Each tick writes the remaining count followed by " s", and at 0 it writes the get-code
     * string back, which re-enables onCountdownClick. For example, the label counts down from "60
     * s" and then returns to the get-code text.
     */
    private void startCountdown() {
        addSubscription(CountdownTimer.countdown(60).subscribe(integer -> {
            countdownText.setText(integer == 0 ? getString(R.string.pay_pocket_get_verify_code) : (String.valueOf(integer) + " s"));
        }));
    }

    /**
     * An empty code only shows a toast and sends nothing; otherwise the code goes to the endpoint
     * for the current flow, and reset and pay type share one endpoint.
     */
    private void submitVerifyCode() {
        String code = verifyCodeInput.getText().toString();
        if (StringUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码 ");
        } else {
            showLoading();
            switch (bizType) {
                case BIZ_TYPE_PAY_NO:
                    submitPayNoVerifyCode(code);
                    break;
                case BIZ_TYPE_RESET:
                case BIZ_TYPE_PAY_TYPE:
                    submitPayTypeVerifyCode(code);
                    break;
                case BIZ_TYPE_BANK_CARD:
                    bindBankCard(code);
                    break;
                default:
                    ToastUtils.show("未知操作");
            }
        }
    }

    /**
     * Submits the payment with pay type 1 and the SMS code, then either signals a web caller
     * through RxBus or opens a result page; this page finishes in both cases.
     */
    private void submitPayNoVerifyCode(String messageCode) {
        PasswordRequest request = new PasswordRequest(this);
        request.accountType = accountType;
        request.payNo = getIntent().getStringExtra(EXTRA_PAY_NO);
        request.payType = 1;
        request.messageCode = messageCode;

        addSubscription(PayApiProvider.getPayApi().doNewPay(request).compose(RequestTransformer.bindRequest(this,
                createRequestCallback())).subscribe(data -> {
            hideLoading();
            ToastUtils.show("提交验证码成功");

            if (isFromWeb) {
                OperationStatus status = new OperationStatus();
                status.success = true;
                RxBus.getInstance().post(status);
            } else {
                PocketModifyResultActivity.ResultData resultData = new PocketModifyResultActivity.ResultData();
                resultData.title = "支付成功";
                resultData.successMsg = "提交成功";
                resultData.successMemo = "等待银行处理";
                startActivity(PocketModifyResultActivity.createIntent(this, resultData));
            }
            finish();
        }));
    }

    /**
     * For reset, success opens the password setting screen with the stored isFirst flag; for a pay
     * type change, it opens the change screen with change type 2. Both results come back through
     * onActivityResult.
     */
    private void submitPayTypeVerifyCode(String messageCode) {
        MessageCodeRequest request = new MessageCodeRequest();
        request.accountType = accountType;
        request.messageCode = messageCode;
        switch (bizType) {
            case BIZ_TYPE_RESET:
                request.type = 1;
                break;
            case BIZ_TYPE_PAY_TYPE:
                request.type = 3;
                break;
        }

        addSubscription(PayApiProvider.getPayApi().verifyMessageCode(request).compose(RequestTransformer.bindRequest(this,
                createRequestCallback())).subscribe(data -> {
            hideLoading();
            if (bizType == BIZ_TYPE_RESET) {
                ToastUtils.show("提交验证码成功");

                startActivityForResult(PocketPwdSettingActivity.buildFirstIntent(this, accountType, getIntent().getBooleanExtra(EXTRA_IS_FIRST, false)), REQUEST_SET_PWD);
            } else if (bizType == BIZ_TYPE_PAY_TYPE) {
                startActivityForResult(PocketPayTypeChangeActivity.buildIntent(this, accountType, 2), REQUEST_CHANGE_PAY_TYPE);
            }
        }));
    }

    /**
     * Sends 0 for both account type and auth type; on success it opens a bind result page and
     * finishes this page.
     */
    private void bindBankCard(String messageCode) {
        AuthRequest request = new AuthRequest();
        request.msgCode = messageCode;
        request.bankCardId = getIntent().getLongExtra(EXTRA_BANK_CARD_ID, 0);
        request.accountType = 0;
        request.authType = 0;

        addSubscription(PayApiProvider.getPayApi().bindCard(request).compose(RequestTransformer.bindRequest(this,
                createRequestCallback())).subscribe(data -> {
            hideLoading();
            ToastUtils.show("提交验证码成功");
            PocketModifyResultActivity.ResultData resultData = new PocketModifyResultActivity.ResultData();
            resultData.title = "绑定成功";
            resultData.successMsg = "绑定成功";
            resultData.successMemo = "绑定的银行卡可用于您的结算通账户余额提现";
            startActivity(PocketModifyResultActivity.createIntent(this, resultData));
            finish();
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pay-type change finishes this page and returns an empty bridge callback
        // only when the page was launched from the web bridge.
        if (requestCode == REQUEST_CHANGE_PAY_TYPE && resultCode == Activity.RESULT_OK) {
            ToastUtils.show("结算通支付已切换密码支付");
            if (WebBridgeHelper.isFromBridge(getIntent())) {
                Intent intent = WebBridgeHelper.createCallbackIntent(getIntent(), "");
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        } else if (requestCode == REQUEST_SET_PWD) {
            if (resultCode == Activity.RESULT_OK) {
                if (WebBridgeHelper.isFromBridge(getIntent())) {
                    Intent intent = WebBridgeHelper.createCallbackIntent(getIntent(), "");
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    setResult(Activity.RESULT_OK);
                }
            } else if (WebBridgeHelper.isFromBridge(getIntent())) {
                Intent intent = WebBridgeHelper.createCallbackIntent(getIntent(), "");
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports that nothing was submitted when the user backs out of verification.
        PayStatusNotifier.postNoSubmit();
    }
}
