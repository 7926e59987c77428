/*
 * Runs the SMS-code step of bank card signing in one of two modes chosen by the launch extras:
 * type 0 confirms a payment by signature, and type 1 signs a withholding authorization. start
 * packs the extras, readIntent reads them back, and setupByType builds the request objects, the
 * title and the buttons for the mode, with authType choosing a masked or plain phone and which
 * server calls are used. The code button sends an SMS through requestSmsCode and then drives a
 * countdown on the same button. Submitting sends the typed code, and the result handlers route to
 * result, offline-signing, guide or admin screens and close this one.
 */
package com.lorrenix.bentley.pay.bankcard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.CountdownTimer;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.data.handler.DefaultErrorHandler;
import com.lorrenix.bentley.entry.response.AuthResult;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiClient;
import com.lorrenix.bentley.pay.data.model.AuthorizationData;
import com.lorrenix.bentley.pay.data.model.PaymentResult;
import com.lorrenix.bentley.pay.data.model.ResultInfo;
import com.lorrenix.bentley.pay.data.model.SignatureResult;
import com.lorrenix.bentley.pay.data.model.SubmitResult;
import com.lorrenix.bentley.pay.data.model.request.AuthorizationQueryRequest;
import com.lorrenix.bentley.pay.data.model.request.SignatureAuthRequest;
import com.lorrenix.bentley.pay.data.model.request.SignatureRequest;
import com.lorrenix.bentley.pay.data.model.request.SignatureSubmitRequest;
import com.lorrenix.bentley.pay.data.model.request.VerifyCodeRequest;
import com.lorrenix.bentley.pay.helper.SignatureGuideHelper;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 签名代扣授权书页面
 */
public class SignatureVerifyCodeActivity extends AbsActivity {

    /**
     * Mode from the "type" extra: 0 pays with a signature and 1 signs the authorization. It is -1
     * when the extra is absent, which matches neither branch of setupByType.
     */
    private int type = -1;
    private TextView tvPhone;
    private EditText etVerifyCode;
    private TextView btnVerifyCode;
    private TextView tvTextHint;
    private TextView btnPay;

    /**
     * Card id sent with every request; -1 when the launch intent carries none.
     */
    private long bankcardId = -1;
    private String payId;
    private String phone;
    /**
     * Built once in setupByType and reused by every tap of the code button in pay mode; its type
     * field depends on authType.
     */
    private VerifyCodeRequest verifyCodeRequest;
    /**
     * Created in setupByType with only signType set there; bankcardId, payId and the typed code
     * are filled in at submit time.
     */
    private SignatureRequest signatureRequest;
    /**
     * Selects the server calls in both modes. Only 0 and 1 are handled, and any other value leaves
     * the mode-specific fields and calls unset.
     */
    private int authType = -1;
    /**
     * Created only in authorization mode (type 1); it is the body of the SMS request when the code
     * button is bound with isAuth true.
     */
    private SignatureAuthRequest authRequest;
    /**
     * Id of the authorization record stored by onAuthDataLoaded. It stays 0 until that query
     * succeeds and is sent with the submit request.
     */
    private long authId;
    /**
     * Blocks a second submitAuthorization while one is in flight; cleared on failure, error or
     * result.
     */
    private boolean submitting = false;

    /**
     * 跳转
     * @param type 0 支付,1代扣授权
     */
    public static void start(Context context
        , int type
        , int authType
        , long bankcardId, String payId, String phone) {
        if (context == null) return;
        // A null context opens nothing, and authType 0 needs the reserved phone: without it the
        // user gets a toast and no screen opens.
        if (authType == 0 && StringUtils.isEmpty(phone)) {
            ToastUtils.show("银行卡预留手机号不能为空");
            return;
        }
        // These extra keys must match the ones read in readIntent.
        context.startActivity(new Intent(context, SignatureVerifyCodeActivity.class)
            .putExtra("type", type)
            .putExtra("auth_type", authType)
            .putExtra("bankcard_id", bankcardId)
            .putExtra("pay_id", payId)
            .putExtra("phone", phone));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_signature_verify_code;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Order matters: setupByType reads the fields filled by readIntent and writes to the views
        // bound here.
        bindViews();
        this.readIntent();
        this.setupByType();
    }

    private void readIntent() {
        this.type = this.getIntent().getIntExtra("type", -1);
        this.authType = this.getIntent().getIntExtra("auth_type", -1);
        this.bankcardId = this.getIntent().getLongExtra("bankcard_id", -1);
        this.payId = this.getIntent().getStringExtra("pay_id");
        this.phone = this.getIntent().getStringExtra("phone");
        // Pay mode cannot build its request without a payment id, so the screen is closed.
        if (this.type == 0 && StringUtils.isEmpty(this.payId)) {
            finish();
        }
    }

    private void bindViews() {
        this.tvPhone = (TextView) findView(R.id.tv_phone);
        this.etVerifyCode = (EditText) findView(R.id.et_verify_code);
        this.btnVerifyCode = (TextView) findView(R.id.btn_verify_code);
        this.tvTextHint = (TextView) findView(R.id.tv_text_hint);
        this.btnPay = (TextView) findView(R.id.btn_pay);
        this.tvTextHint.setHighlightColor(ContextCompat.getColor(this, R.color.bg_grey));
        // LinkMovementMethod lets the ClickableSpan from buildHintText receive taps; the highlight
        // color is what a tapped link shows.
        this.tvTextHint.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setupByType() {
        this.verifyCodeRequest = new VerifyCodeRequest();
        this.verifyCodeRequest.phone = this.phone;

        this.signatureRequest = new SignatureRequest();

        switch (this.type) {
            // Pay mode: the pay button submits the code. authType 1 shows the full phone and
            // authType 0 the masked one, and each sets its own code type and sign type.
            case 0:
                setToolbarTitle("安全验证");
                this.tvTextHint.setText(this.getResources().getString(R.string.pay_security_verify_hint));
                this.tvTextHint.setVisibility(View.VISIBLE);
                this.btnPay.setVisibility(View.VISIBLE);
                this.btnPay.setOnClickListener(view -> this.onPayClick(view));
                if (this.authType == 1) {
                    this.tvPhone.setText(this.phone);
                    this.verifyCodeRequest.type = 3;
                    this.signatureRequest.signType = 2;
                } else if (this.authType == 0) {
                    this.tvPhone.setText(StringUtils.maskPhone(this.phone));
                    this.verifyCodeRequest.type = 2;
                    this.signatureRequest.signType = 1;
                }
                // The card id is set here for the SMS request, while the signature request gets it
                // at submit time.
                this.verifyCodeRequest.bankcardId = this.bankcardId;
                // false makes the code button call sendVerifyCode with verifyCodeRequest.
                this.bindCodeButton(false);
                break;
            // Authorization mode: content stays behind a loading view until the authorization
            // query returns, and the "下一步" toolbar button submits.
            case 1:
                this.authRequest = new SignatureAuthRequest();
                setToolbarTitle("签署代扣授权书");
                setRightButton("下一步", view -> this.onNextClick(view));
                showLoadingView();
                if (this.authType == 1) {
                    // authType 1 queries through querySignAuthorizationAgain and authType 0
                    // through querySignAuthorization; both end in onAuthDataLoaded.
                    // authRequest.type is read only when the code button is tapped.
                    this.fetchSignAuthAgain();
                    this.tvPhone.setText(this.phone);
                    this.authRequest.type = 1;
                } else if (this.authType == 0) {
                    this.fetchSignAuth();
                    this.tvPhone.setText(StringUtils.maskPhone(this.phone));
                    this.authRequest.type = 0;
                }
                this.tvTextHint.setText(buildHintText());
                this.tvTextHint.setVisibility(View.VISIBLE);
                // true makes the code button call sendSignAuthCode with authRequest.
                this.bindCodeButton(true);
                break;
            default:
                break;
        }
    }

    private void onPayClick(View view) {
        this.submitSignature();
    }

    private void onNextClick(View view) {
        this.submitAuthorization();
    }

    /**
     * An empty code stops with a toast. Otherwise the pay button is disabled until failure, error
     * or result, so repeat taps are blocked while the payment request runs.
     */
    private void submitSignature() {
        if (StringUtils.isEmpty(this.etVerifyCode.getText().toString())) {
            ToastUtils.show("请输入验证码");
            return;
        }
        this.btnPay.setEnabled(false);
        this.signatureRequest.bankcardId = this.bankcardId;
        this.signatureRequest.payId = this.payId;
        this.signatureRequest.verifyCode = this.etVerifyCode.getText().toString();
        // The overridden handlers keep the default error handling and then re-enable the pay
        // button.
        this.subscriptions.add(PayApiClient.getInstance().payBySignature(this.signatureRequest)
            .compose(LoadingTransformer.applyWithLoading(this, new DefaultErrorHandler() {
                @Override
                public void onFailure(String code, String message) {
                    super.onFailure(code, message);
                    SignatureVerifyCodeActivity.this.btnPay.setEnabled(true);
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    SignatureVerifyCodeActivity.this.btnPay.setEnabled(true);
                }
            }))
            .subscribe(result -> this.onPaymentResult(result))
        );

    }

    /**
     * Hands the server's PaymentResult to PaymentResultActivity under "payment_result" and closes
     * this screen.
     */
    private void onPaymentResult(PaymentResult result) {
        this.btnPay.setEnabled(true);
        this.startActivity(new Intent(this, PaymentResultActivity.class)
            .putExtra("payment_result", result));
        this.finish();
    }

    /**
     * Returns at once while a submit is pending or when no code is typed, then sends the code with
     * the card id and the authId from the query. authType 0 goes through submitVerifyRequest and
     * handleSubmitResult, authType 1 through submitSignRequest and handleSignResult.
     */
    private void submitAuthorization() {
        if (this.submitting) return;
        if (StringUtils.isEmpty(this.etVerifyCode.getText().toString())) {
            ToastUtils.show("请输入验证码");
            return;
        }

        SignatureSubmitRequest submitRequest = new SignatureSubmitRequest();
        submitRequest.bankcardId = this.bankcardId;
        submitRequest.verifyCode = this.etVerifyCode.getText().toString();
        submitRequest.authId = this.authId;
        // Set before dispatch; each branch's handlers clear it again.
        this.submitting = true;
        switch (this.authType) {
            case 0:
                this.submitVerifyRequest(submitRequest);
                break;
            case 1:
                this.submitSignRequest(submitRequest);
                break;
            default:
                break;
        }
    }

    /**
     * Both fetchers send the card id and the current user id and differ only in the PayApiClient
     * call.
     */
    private void fetchSignAuth() {
        AuthorizationQueryRequest requestData = new AuthorizationQueryRequest();
        requestData.bankcardId = this.bankcardId;
        requestData.userId = UserSession.getInstance().getUserId();
        this.subscribeAuthData(PayApiClient.getInstance().querySignAuthorization(requestData));
    }

    private void fetchSignAuthAgain() {
        AuthorizationQueryRequest requestData = new AuthorizationQueryRequest();
        requestData.bankcardId = this.bankcardId;
        requestData.userId = UserSession.getInstance().getUserId();
        this.subscribeAuthData(PayApiClient.getInstance().querySignAuthorizationAgain(requestData));
    }

    /**
     * A server failure shows the server-error view and a thrown error shows the network-error view
     * in place of the loading view.
     */
    private void subscribeAuthData(Observable<AuthResult<AuthorizationData>> observable) {
        this.subscriptions.add(observable
            .compose(LoadingTransformer.handleResult(this, new DefaultErrorHandler(){
                @Override
                public void onFailure(String code, String message) {
                    super.onFailure(code, message);
                    SignatureVerifyCodeActivity.this.showServerError();
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    SignatureVerifyCodeActivity.this.showNetworkError();
                }
            }))
            .subscribe(authResult -> this.onAuthDataLoaded(authResult))
        );
    }

    private void onAuthDataLoaded(AuthResult<AuthorizationData> authResult) {
        // The authId kept here goes into the submit request, then the content replaces the loading
        // view.
        this.authId = authResult.data.id;
        this.showContentView();
    }

    /**
     *
     * @param isAuth 是否为签署授权书
     */
    private void bindCodeButton(boolean isAuth) {

        // Each accepted tap disables the button, sends the SMS request and, on success, starts a
        // 60-step countdown shown on the button. throttleFirst drops taps within 500 ms of the
        // last accepted one. The request starts after observeOn(Schedulers.io()), and its reply is
        // moved back to the main thread before the UI handlers run.
        this.addSubscription(RxView.clicks(this.btnVerifyCode)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .doOnNext(v -> this.disableCodeButton(v))
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io())
            .flatMap(new Func1<Void, Observable<? extends AuthResult>>() {
                @Override
                public Observable<? extends AuthResult> call(Void aVoid) {
                    // onErrorReturn sits before handleResult, so thrown errors go to
                    // onRequestError while server replies reach the DefaultErrorHandler, whose
                    // onFailure resets the button.
                    return requestSmsCode(isAuth).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(error -> onRequestError(error))
                        .compose(LoadingTransformer.applyDefault())
                        .compose(LoadingTransformer.bindLifecycle(SignatureVerifyCodeActivity.this))
                        .compose(LoadingTransformer.handleResult(SignatureVerifyCodeActivity.this, new DefaultErrorHandler() {
                            @Override
                            public void onFailure(String code, String message) {
                                super.onFailure(code, message);
                                SignatureVerifyCodeActivity.this.resetCountdown();
                            }
                        }));
                }

                // Logs the stack trace, shows the network warning and re-enables the button, then
                // returns null in place of a result.
                private AuthResult onRequestError(Throwable error) {
                    Logger.error(Log.getStackTraceString(error));
                    error.printStackTrace();
                    ToastUtils.showResId(R.string.warn_net_error);
                    SignatureVerifyCodeActivity.this.resetCountdown();
                    return null;
                }
            })
            .flatMap(authResult -> {
                // Runs only for replies that pass handleResult; each one starts its own countdown.
                return startCountdownAfterSend(authResult);
            })
            .subscribe(time -> this.updateCountdown(time)));
    }

    private void disableCodeButton(Void v) {
        // The button stays disabled until updateCountdown sees 0 or resetCountdown runs.
        RxView.enabled(this.btnVerifyCode).call(false);
    }

    /**
     * Toasts "已发送" and returns CountdownTimer.countdown(60); the reply itself is not read.
     */
    private static Observable<Integer> startCountdownAfterSend(AuthResult authResult) {
        ToastUtils.show("已发送");
        // 倒计时
        return CountdownTimer.countdown(60);
    }

    /**
     * Nulls are skipped. Any value above 0 keeps the button disabled and shows the remaining
     * count, so 45 shows "45s"; 0 enables it and shows "重新获取".
     */
    private void updateCountdown(Integer time) {
        if (time == null) {
            return;
        }
        RxView.enabled(this.btnVerifyCode).call(time == 0);
        RxTextView.text(this.btnVerifyCode).call(time == 0 ? "重新获取" : time + "s");
    }

    /**
     * The request object is read at tap time, so fields set in setupByType after bindCodeButton
     * are still sent.
     */
    private Observable<AuthResult> requestSmsCode(boolean isAuth) {

        if (isAuth) {
            return PayApiClient.getInstance()
                .sendSignAuthCode(this.authRequest);
        }

        return PayApiClient.getInstance()
            .sendVerifyCode(this.verifyCodeRequest);
    }

    /**
     * Puts the button back in its ready state after a failed send, with the same text the
     * countdown shows at 0.
     */
    private void resetCountdown() {
        RxView.enabled(this.btnVerifyCode).call(true);
        RxTextView.text(this.btnVerifyCode).call("重新获取");
    }

    /**
     * Sends the authorization for authType 1. Failures and errors clear submitting after the
     * default handling, and a result goes to handleSignResult.
     */
    private void submitSignRequest(SignatureSubmitRequest submitRequest) {
        this.subscriptions.add(PayApiClient.getInstance()
            .submitSignAuthorization(submitRequest)
            .compose(LoadingTransformer.applyWithLoading(this, new DefaultErrorHandler() {
                @Override
                public void onFailure(String code, String message) {
                    super.onFailure(code, message);
                    SignatureVerifyCodeActivity.this.submitting = false;
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    SignatureVerifyCodeActivity.this.submitting = false;
                }
            }))
            .subscribe(s -> this.handleSignResult(s)));
    }

    /**
     * A non-success reply shows the channel-exception dialog, whose button closes this screen.
     * Status 0 opens the failure screen, -1 and 2 go through handleOfflineResult, and 1 branches
     * on isOnlineSign and guideType. Any other status does nothing and the screen stays open.
     */
    private void handleSignResult(SignatureResult signatureResult) {
        this.submitting = false;
        if (signatureResult.isSuccess()) {
            switch (signatureResult.status) {
                case -1:
                    this.handleOfflineResult(signatureResult);
                    break;
                case 0:// 失败
                    UsualResultActivity.start(this, new ResultInfo("银行账户报备说明", R.drawable.pay_ic_defeate, "授权失败", this.getString(R.string.pay_defeated_hint), "确定"), null);
                    this.finish();
                    break;
                case 1:
                    if (signatureResult.isOnlineSign()) {
                        switch (signatureResult.guideType) {
                            case 0:
                                // guideType 0 passes openAdminSetup as the result screen's action,
                                // and this branch does not finish; openAdminSetup does.
                                UsualResultActivity.start(this, new ResultInfo("银行账户报备说明", R.drawable.pay_ic_alarm, "已保存", this.getString(R.string.pay_saving_success_hint) + this.getString(R.string.pay_need_admin_hint), "设置管理员"), () -> this.openAdminSetup());
                                break;
                            case 1:
                            case 2:
                                UsualResultActivity.start(this, new ResultInfo("银行账户报备说明", R.drawable.pay_ic_success, "已保存", this.getString(R.string.pay_saving_success_hint), "确定"), null);
                                this.finish();
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Without online signing, the offline signing screen opens with the
                        // server's offlineInfo and this screen closes.
                        OfflineSignatureActivity.start(this, this.bankcardId, this.payId, false, signatureResult.offlineInfo);
                        this.finish();
                    }
                    break;
                case 2:
                    this.handleOfflineResult(signatureResult);
                    break;
                default:
                    break;
            }
        } else {
            DialogUtils.showMessage(this, "", this.getString(R.string.pay_channel_exception), (dialog, which) -> this.onDialogDismissed(dialog, which));
        }

    }

    /**
     * Opens admin setup and closes this screen.
     */
    private void openAdminSetup() {
        this.startActivity(new Intent(this, AuthorizeAdminActivity.class));
        this.finish();
    }

    private void onDialogDismissed(DialogInterface dialog, int which) {
        this.finish();
    }

    /**
     * Online signing shows the guide for guideType with the server tip, and this screen finishes
     * through the helper's callback. Otherwise the offline signing screen opens and this one
     * closes at once.
     */
    private void handleOfflineResult(SignatureResult signatureResult) {
        if (signatureResult.isOnlineSign()) {
            SignatureGuideHelper.show(this, signatureResult.guideType, this.bankcardId, this.payId, signatureResult.tip, () -> this.finish());
        } else {
            OfflineSignatureActivity.start(this, this.bankcardId, this.payId, false, signatureResult.offlineInfo);
            this.finish();
        }
    }

    /**
     * Sends the verification for authType 0. Failures and errors clear submitting, and a result
     * goes to handleSubmitResult.
     */
    private void submitVerifyRequest(SignatureSubmitRequest submitRequest) {
        this.subscriptions.add(PayApiClient.getInstance()
            .submitSignVerification(submitRequest)
            .compose(LoadingTransformer.applyWithLoading(this, new DefaultErrorHandler() {
                @Override
                public void onFailure(String code, String message) {
                    super.onFailure(code, message);
                    SignatureVerifyCodeActivity.this.submitting = false;
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    SignatureVerifyCodeActivity.this.submitting = false;
                }
            }))
            .subscribe(submitResult -> this.handleSubmitResult(submitResult))
        );
    }

    /**
     * Status -1 and 2 call saveAndExit with the reserved phone from the reply, 0 shows the failure
     * screen and 1 the saved screen. Any other status leaves this screen open, and a non-success
     * reply shows the channel-exception dialog.
     */
    private void handleSubmitResult(SubmitResult submitResult) {
        this.submitting = false;
        if (submitResult.isSuccess()) {
            switch (submitResult.status) {
                case -1:
                    this.saveAndExit(submitResult.phone);
                    break;
                case 0: // 失败
                    UsualResultActivity.start(this, new ResultInfo("银行账户报备说明", R.drawable.pay_ic_defeate, "授权失败", this.getString(R.string.pay_defeated_hint), "确定"), null);
                    finish();
                    break;
                case 1:
                    UsualResultActivity.start(this, new ResultInfo("银行账户报备说明", R.drawable.pay_ic_success, "已保存", this.getString(R.string.pay_saving_success_hint), "确定"), null);
                    this.finish();
                    break;
                case 2:
                    this.saveAndExit(submitResult.phone);
                    break;
                default:
                    break;
            }
        } else {
            DialogUtils.showMessage(this, "", this.getString(R.string.pay_channel_exception), (dialog, which) -> this.onFailureDismissed(dialog, which));
        }
    }

    private void onFailureDismissed(DialogInterface dialog, int which) {
        finish();
    }


    /**
     * With a payment id, this activity is reopened in pay mode (type 0, authType 0) with the
     * reserved phone. Without one, only a "已保存" toast shows. Either way this screen finishes, and
     * if the phone is empty, start shows its toast and opens nothing.
     */
    private void saveAndExit(String reservedPhone) {
        if (StringUtils.isNotEmpty(this.payId)) {
            SignatureVerifyCodeActivity.start(this,
                0, 0,
                this.bankcardId, this.payId, reservedPhone);
        } else { // 仅保存
            ToastUtils.show("已保存");
        }
        finish();
    }

    /**
     * Colors the phrase "代扣授权书" in the hint and turns it into an un-underlined link to
     * AuthorizationDetailActivity for this card. end is start + 5 because the phrase is five
     * characters long.
     */
    private SpannableStringBuilder buildHintText() {
        final String string = this.getResources().getString(R.string.pay_signature_verify_hint);
        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        int start = string.indexOf("代扣授权书");
        int end = start + 5;
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange_FF8903)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AuthorizationDetailActivity.start(SignatureVerifyCodeActivity.this, 1, false, SignatureVerifyCodeActivity.this.bankcardId);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }
}
