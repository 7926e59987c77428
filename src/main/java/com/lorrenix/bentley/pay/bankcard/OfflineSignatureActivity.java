/*
 * Walks the user through the offline signing steps a bank card needs: uploading an authorization
 * letter, uploading a bank-counter authorization letter, and confirming a corporate online-banking
 * operation, in the combinations the signature type selects. start() turns a payment type into
 * that signature type, and initData() reads it back, where setupSignatureTypeViews() shows the
 * matching sections and sets the required flags. Upload results arrive in onActivityResult under
 * request code 52 and set the uploaded flags that submit() checks. submit() then either asks for
 * online-banking confirmation and uploads a type-2 authorization before saving, or saves straight
 * away through savePaymentRecord(), whose PayResult handlePaymentResult() routes to a result page,
 * the navigator or an error dialog.
 */
package com.lorrenix.bentley.pay.bankcard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.basic.service.data.handler.DefaultErrorHandler;
import com.lorrenix.bentley.entry.response.AuthResult;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiClient;
import com.lorrenix.bentley.pay.helper.PaymentNavigator;
import com.lorrenix.bentley.pay.data.model.PayResult;
import com.lorrenix.bentley.pay.data.model.ResultInfo;
import com.lorrenix.bentley.pay.data.model.request.PaymentRequest;
import com.lorrenix.bentley.pay.data.model.request.UploadAuthorizationRequest;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

public class OfflineSignatureActivity extends AbsActivity {

    private View paymentOperationLayout;
    private View authorizationLayout;
    private TextView uploadAuthorizationButton;
    private TextView viewAuthorizationButton;
    private TextView counterAuthorizationHint;
    private View counterAuthorizationLayout;
    private TextView uploadCounterAuthorizationButton;
    private TextView viewCounterAuthorizationButton;
    private TextView confirmButton;

    private boolean paymentOperationRequired = false;
    private boolean authorizationRequired = false;
    private boolean counterAuthorizationRequired = false;
    private boolean authorizationUploaded = false;
    private boolean counterAuthorizationUploaded = false;

    private long bankcardId;
    private String paymentId;
    private int signatureType;

    /**
     * Returns without starting anything when context is null. The remapping depends on
     * notCommercialBankcard: a non-commercial card with paymentType 1 yields signature type 4
     * (both letters), while a commercial card with 1 yields 2 (counter letter only). Values
     * without a case pass through unchanged, so a commercial card with 0 stays 0, and
     * setupSignatureTypeViews then shows no section.
     */
    public static void start(Context context, long bankcardId, String paymentId, boolean notCommercialBankcard, int paymentType) {
        if (context == null) {
            return;
        }
        // Maps the payment type to the offline signature type shown by this page
        if (notCommercialBankcard) {
            switch (paymentType) {
                case 0:
                    paymentType = 1;
                    break;
                case 1:
                    paymentType = 4;
                    break;
                case 2:
                    paymentType = 5;
                    break;
                default:
                    break;
            }
        } else {
            switch (paymentType) {
                case 1:
                    paymentType = 2;
                    break;
                case 2:
                    paymentType = 3;
                    break;
                default:
                    break;
            }
        }
        // The three extra keys must match the ones initData() reads back.
        Intent starter = new Intent(context, OfflineSignatureActivity.class)
                .putExtra("bankcard_id", bankcardId)
                .putExtra("pay_id", paymentId)
                .putExtra("offline_signature_type", paymentType);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_offline_signature;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A missing type extra gives -1, which hits the default branch in setupSignatureTypeViews,
        // so nothing is required and submit() goes straight to saving or finishing.
        bankcardId = getIntent().getLongExtra("bankcard_id", -1L);
        paymentId = getIntent().getStringExtra("pay_id");
        signatureType = getIntent().getIntExtra("offline_signature_type", -1);

        // bindViews() must run before setupSignatureTypeViews(), which uses the bound hint and
        // layout fields and would hit null references otherwise.
        bindViews();
        setToolbarTitle("授权书签署说明");
        setupSignatureTypeViews();
    }

    private void setupSignatureTypeViews() {
        // The colored suffix is appended for every signature type, even when the counter section
        // stays hidden.
        counterAuthorizationHint.append(StringUtils.colorSpan("(一式两份)", ContextCompat.getColor(this, R.color.orange_FF8903)));
        // The flags set here are the only requirements submit() enforces; a section made visible
        // without its flag would never be checked.
        switch (signatureType) {
            case 1: // 仅上传授权书
                authorizationLayout.setVisibility(View.VISIBLE);
                authorizationRequired = true;
                break;
            case 2: // 仅上传银行柜台授权书
                counterAuthorizationLayout.setVisibility(View.VISIBLE);
                counterAuthorizationRequired = true;
                break;
            case 3: // 仅操作网银
                paymentOperationRequired = true;
                paymentOperationLayout.setVisibility(View.VISIBLE);
                break;
            case 4: // 同时上传授权书及银行柜台授权书
                authorizationRequired = true;
                counterAuthorizationRequired = true;
                authorizationLayout.setVisibility(View.VISIBLE);
                counterAuthorizationLayout.setVisibility(View.VISIBLE);
                break;
            case 5: // 上传授权书及操作企业网银
                paymentOperationRequired = true;
                authorizationRequired = true;
                authorizationLayout.setVisibility(View.VISIBLE);
                paymentOperationLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void bindViews() {
        authorizationLayout = findView(R.id.ll_operation_authorization);
        uploadAuthorizationButton = (TextView) findView(R.id.btn_upload_authorization);
        viewAuthorizationButton = (TextView) findView(R.id.btn_get_authorization);
        counterAuthorizationHint = (TextView) findView(R.id.tv_counter_authorization_hint);
        counterAuthorizationLayout = findView(R.id.ll_operation_counter_authorization);
        uploadCounterAuthorizationButton = (TextView) findView(R.id.btn_upload_counter_authorization);
        viewCounterAuthorizationButton = (TextView) findView(R.id.btn_get_counter_authorization);
        paymentOperationLayout = findView(R.id.ll_payment_operation);
        TextView introductionButton = (TextView) findView(R.id.btn_operation_introduction);
        confirmButton = (TextView) findView(R.id.btn_confirm);

        uploadAuthorizationButton.setOnClickListener(this::onUploadAuthorizationClick);
        viewAuthorizationButton.setOnClickListener(this::onViewAuthorizationClick);
        uploadCounterAuthorizationButton.setOnClickListener(this::onUploadCounterAuthorizationClick);
        viewCounterAuthorizationButton.setOnClickListener(this::onViewCounterAuthorizationClick);
        introductionButton.setOnClickListener(this::onIntroductionClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void onUploadAuthorizationClick(View view) {
        // The trailing 1 selects the ordinary letter and 2 the counter letter, and
        // onActivityResult expects the same value back in "authorization_type".
        UploadAuthorizationActivity.start(this, bankcardId, 1);
    }

    private void onViewAuthorizationClick(View view) {
        AuthorizationDetailActivity.start(this, 1, true, bankcardId);
    }

    private void onUploadCounterAuthorizationClick(View view) {
        UploadAuthorizationActivity.start(this, bankcardId, 2);
    }

    private void onViewCounterAuthorizationClick(View view) {
        AuthorizationDetailActivity.start(this, 2, true, bankcardId);
    }

    private void onIntroductionClick(View view) {
        // Uses type 3 and false, unlike the two letter buttons, which pass their letter type and
        // true.
        AuthorizationDetailActivity.start(this, 3, false, bankcardId);
    }

    private void onConfirmClick(View view) {
        submit();
    }

    /**
     * Runs when the user confirms the online-banking step. It fills the empty request built in
     * submit() with type 2 and the card id and uploads it. Failure or error re-enables the confirm
     * button that submit() disabled, so the user can retry. Success passes the same dialog on to
     * onSaveCompleted.
     */
    private void onAuthorizationConfirmed(UploadAuthorizationRequest request, DialogInterface dialog, int which) {
        request.type = 2;
        request.bankcardId = bankcardId;
        Subscription subscription = PayApiClient.getInstance()
                .uploadAuthorization(request)
                .compose(LoadingTransformer.create(this, new DefaultErrorHandler(){
                    @Override
                    public void onFailure(String code, String message) {
                        super.onFailure(code, message);
                        confirmButton.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        confirmButton.setEnabled(true);
                    }
                }))
                .subscribe(authResult -> onSaveCompleted(dialog, authResult));
        // Kept in the inherited subscriptions collection together with the save request's
        // subscription.
        subscriptions.add(subscription);
    }

    /**
     * Checks run in order, so when both letters are missing only the ordinary-letter toast
     * appears. Without a paymentId, nothing is sent on the non-banking path: the page shows a
     * saved toast and closes.
     */
    private void submit() {
        if (authorizationRequired && !authorizationUploaded) {
            ToastUtils.show("请上传授权书");
            return;
        }

        if (counterAuthorizationRequired && !counterAuthorizationUploaded) {
            ToastUtils.show("请上传银行柜台授权书");
            return;
        }

        if (paymentOperationRequired) {
            // Disabled before the dialog opens so a second tap cannot stack another dialog. It is
            // re-enabled only on upload failure, error or success.
            confirmButton.setEnabled(false);
            UploadAuthorizationRequest uploadAuthorizationRequest = new UploadAuthorizationRequest();
            DialogUtils.showConfirm(this,
                    "",
                    "您是否已经完成企业网银操作？\n（必须完成操作才能进行支付）",
                    "已完成", (dialog, which) -> onAuthorizationConfirmed(uploadAuthorizationRequest, dialog, which),
                    "未完成", this::onDialogCancel);
        } else {
            if (StringUtils.isNotEmpty(paymentId)) {
                savePaymentRecord();
            } else {
                ToastUtils.show("已保存");
                finish();
            }
        }
    }

    /**
     * Re-enables the button, then with a paymentId chains into savePaymentRecord(), which disables
     * it again until the save answers. Without one it shows the saved toast and closes the page,
     * as submit() does.
     */
    private void onSaveCompleted(DialogInterface dialog, AuthResult authResult) {
        confirmButton.setEnabled(true);
        if (StringUtils.isNotEmpty(paymentId)) {
            savePaymentRecord();
            dialog.cancel();
        } else {
            ToastUtils.show("已保存");
            dialog.cancel();
            finish();
        }
    }

    /**
     * Declining closes the whole page, not just the dialog.
     */
    private void onDialogCancel(DialogInterface dialog, int which) {
        dialog.cancel();
        finish();
    }

    /**
     * Keeps the button disabled while the save is in flight. The error handler's failure and error
     * paths re-enable it, and success re-enables it in onPaymentSaved.
     */
    private void savePaymentRecord() {
        confirmButton.setEnabled(false);
        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.bankcardId = bankcardId;
        paymentRequest.payId = paymentId;
        Subscription subscription = PayApiClient.getInstance()
                .savePayment(paymentRequest)
                .compose(LoadingTransformer.handleResult(this, new DefaultErrorHandler(){
                    @Override
                    public void onFailure(String code, String message) {
                        super.onFailure(code, message);
                        confirmButton.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        confirmButton.setEnabled(true);
                    }
                }))
                .subscribe(this::onPaymentSaved);
        subscriptions.add(subscription);
    }

    private void onPaymentSaved(AuthResult authResult) {
        confirmButton.setEnabled(true);
        // authResult.data is cast to PayResult, and handlePaymentResult reads it without a null
        // check.
        handlePaymentResult((PayResult) authResult.data);
    }

    /**
     * Routes on success first, then status. Status -1 and 2 both hand off to PaymentNavigator with
     * finish as its callback. Status 0 shows the failure page and closes, and status 1 shows a
     * saved page chosen by resultType. Any other status, or status 1 with an unlisted resultType,
     * leaves this page open with nothing shown. An unsuccessful result shows a message dialog that
     * closes the page on confirm.
     */
    private void handlePaymentResult(PayResult payResult) {
        if (payResult.isSuccess()) {
            switch (payResult.status) {
                case -1:
                    PaymentNavigator.navigate(this, payResult.resultType, bankcardId, paymentId, payResult.detail, this::finish);
                    break;
                case 0:
                    UsualResultActivity.start(this,
                            new ResultInfo("银行账户报备说明",
                                    R.drawable.pay_ic_defeate,
                                    "授权失败",
                                    getString(R.string.pay_defeated_hint),
                                    "确定"
                            ),
                            null
                    );
                    finish();

                    break;
                case 1:
                    switch (payResult.resultType) {
                        // Unlike the other result branches, this one does not call finish()
                        // itself. The page is finished by openAdminSettings, which is passed as
                        // the result page's action.
                        case 0:
                            UsualResultActivity.start(this,
                                    new ResultInfo("银行账户报备说明",
                                            R.drawable.pay_ic_alarm,
                                            "已保存",
                                            getString(R.string.pay_saving_success_hint) +
                                                    getString(R.string.pay_need_admin_hint),
                                            "设置管理员"
                                    ),
                                    this::openAdminSettings
                            );
                            break;
                        case 1:
                        case 2:
                            UsualResultActivity.start(this,
                                    new ResultInfo("银行账户报备说明",
                                            R.drawable.pay_ic_success,
                                            "已保存",
                                            getString(R.string.pay_saving_success_hint),
                                            "确定"
                                    ),
                                    null
                            );

                            finish();
                            break;
                        default:
                            break;
                    }

                    break;
                case 2:
                    PaymentNavigator.navigate(this, payResult.resultType, bankcardId, paymentId, payResult.detail, this::finish);
                    break;
                default:
                    break;
            }
        } else {
            DialogUtils.showMessage(this,
                    "",
                    getString(R.string.pay_channel_exception),
                    this::onExitConfirmed
            );
        }
    }

    private void openAdminSettings() {
        Intent starter = new Intent(this, AuthorizeAdminActivity.class);
        startActivity(starter);
        finish();
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 52 with RESULT_OK is handled, and data is read only then. The local
        // signatureType shadows the field. For example, authorization_type 2 marks the counter
        // letter uploaded, hides its upload button and disables its view button. Any other value,
        // including a missing extra (-1), changes nothing.
        if (requestCode == 52) {
            if (resultCode == Activity.RESULT_OK) {
                int signatureType = data.getIntExtra("authorization_type", -1);
                if (signatureType == 1) {
                    authorizationUploaded = true;
                    uploadAuthorizationButton.setVisibility(View.GONE);
                    viewAuthorizationButton.setEnabled(false);
                } else if (signatureType == 2) {
                    counterAuthorizationUploaded = true;
                    uploadCounterAuthorizationButton.setVisibility(View.GONE);
                    viewCounterAuthorizationButton.setEnabled(false);
                }
            }
        }
    }
}
