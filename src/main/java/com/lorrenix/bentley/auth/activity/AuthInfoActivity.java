/*
 * Hub screen for authentication status: personal, company and frame authentication, bank cards,
 * authorization management, the finance entry, and emailed template files. Every onResume reloads
 * in a chain: finance status first, then, in its callback, the AuthProfile, which rebinds every
 * status row. The loaded profile is kept in authProfile and read by the click handlers. Frame
 * clicks branch on the frame status to start the flow, show a message, offer a retry, or revoke by
 * sending status 4 through requestAuth, which reloads the page afterwards. Template download is a
 * two-dialog flow: choose templates, then enter an email.
 */
package com.lorrenix.bentley.auth.activity;

import androidx.core.content.ContextCompat;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.auth.R;
import com.lorrenix.bentley.auth.activity.card.BankCardBindActivity;
import com.lorrenix.bentley.auth.activity.card.BankCardManagerActivity;
import com.lorrenix.bentley.auth.data.AuthDataService;
import com.lorrenix.bentley.auth.data.domain.AuthDetail;
import com.lorrenix.bentley.auth.data.request.AuthFlowRequest;
import com.lorrenix.bentley.auth.data.request.AuthSubmitRequest;
import com.lorrenix.bentley.auth.router.AuthNavigator;
import com.lorrenix.bentley.auth.view.dialog.AuthActionDialog;
import com.lorrenix.bentley.auth.view.dialog.AuthChooseDialog;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.dialog.DownloadDialog;
import com.lorrenix.bentley.basic.module.view.dialog.SingleChoiceDialog;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.network.ApiUrls;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.basicbiz.api.AuthInfoApi;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.entry.domain.AuthProfile;
import com.lorrenix.bentley.entry.domain.FinanceStatus;
import com.lorrenix.bentley.entry.response.AuthResult;
import com.lorrenix.bentley.entry.model.EntryRequest;

import java.util.List;

import rx.functions.Action1;

public class AuthInfoActivity extends AbsActivity {
    private TextView personAuthButton;
    private TextView companyAuthButton;
    private TextView frameAuthButton;
    private TextView companyAuthText;
    private TextView frameAuthText;
    private TextView bankCardButton;
    private View divider;
    private TextView authManageButton;
    private TextView financeHintText;
    /**
     * Written by onTemplatesChosen and read when the email dialog confirms, because that callback
     * only supplies the email. It holds the most recent choice.
     */
    private List<Integer> selectedTemplates;
    /**
     * Null until the second request of the loadData chain completes, and replaced on every resume.
     * Click handlers dereference it directly.
     */
    private AuthProfile authProfile;

    //region intent
    public static Intent createIntent(Context context) {
        return new Intent(context, AuthInfoActivity.class);
    }

    //endregion

    @Override
    protected void onNewIntent(Intent intent) {
        // Updates the stored intent so a later getIntent() on the reused instance sees the newest
        // one.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.auth_activity_info_auth;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setPageTitle("信息认证");
        // Relies on initViews having already assigned these views, since they are first set there.
        companyAuthText.setText(Html.fromHtml(getString(R.string.auth_company1)));
        frameAuthText.setText(Html.fromHtml(getString(R.string.auth_frame1)));
    }

    @Override
    protected void initViews() {
        personAuthButton = (TextView) findViewById(R.id.btn_person_auth);
        companyAuthButton = (TextView) findViewById(R.id.btn_company_auth);
        frameAuthButton = (TextView) findViewById(R.id.btn_frame_auth);
        companyAuthText = (TextView) findViewById(R.id.tv_company_auth);
        frameAuthText= (TextView) findViewById(R.id.tv_frame_auth);
        bankCardButton = (TextView) findViewById(R.id.btn_bank_card);
        divider = findViewById(R.id.line);
        authManageButton = (TextView) findViewById(R.id.btn_authorization_manage);
        financeHintText = (TextView) findViewById(R.id.tv_finance_hint);

        // Clicks are bound to the whole row containers, while the status buttons only display
        // state.
        findViewById(R.id.view_identity).setOnClickListener(view -> openIdentityAuth());
        findViewById(R.id.view_company).setOnClickListener(view -> openCompanyAuth());
        findViewById(R.id.view_frame).setOnClickListener(view -> handleFrameAuth());
        bankCardButton.setOnClickListener(this::onBankCardClick);
        authManageButton.setOnClickListener(this::openAuthorization);
        findViewById(R.id.view_file_download).setOnClickListener(this::onFileDownloadClick);
        findViewById(R.id.btn_finance).setOnClickListener(this::onFinanceClick);
    }

    private void onFileDownloadClick(View view) {
        new AuthChooseDialog(AuthInfoActivity.this, this::onTemplatesChosen).show();
    }

    private void onFinanceClick(View view) {
        openFinance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes statuses after returning from the auth, card or web
        // screens launched here.
        loadData();
    }

    protected void loadData() {
        showLoadingView();
        // The AuthProfile is not requested here; showFinanceStatus requests it only after this
        // call succeeds.
        addSubscription(AuthInfoApi.getFinanceStatus(this, pageErrorHandler())
                .subscribe(this::showFinanceStatus));
    }

    //region 邮件下载
    private void onTemplatesChosen(List<Integer> types) {
        selectedTemplates = types;
        // 发送邮件
        new DownloadDialog(AuthInfoActivity.this, "所有模板将以邮件的形式发送给您：", this::sendTemplatesByEmail).show();
    }

    private void sendTemplatesByEmail(final String email) {
        AuthSubmitRequest request = new AuthSubmitRequest();
        request.email = email;
        request.templateTypes = selectedTemplates;

        // Paired with hideLoading in onSendSuccess; the error path is handled by
        // dialogErrorHandler.
        showLoading();
        addSubscription(AuthDataService.getInstance().sendTemplateEmail(request)
                .compose(LoadingTransformer.create(this, dialogErrorHandler()))
                .subscribe(this::onSendSuccess));
    }

    private void onSendSuccess(AuthResult result) {
        hideLoading();
        ToastUtils.show("发送成功！");
    }
    //endregion

    //region 认证功能
    private void openIdentityAuth() {
        AuthNavigator.toIdentityAuth(this);
    }

    private void openCompanyAuth() {
        // Needs authProfile to be loaded; the company sub-profile is handed to the navigator.
        AuthNavigator.toCompanyAuth(this, authProfile.getCompanyProfile());
    }

    private void handleFrameAuth() {
        // Status 1 starts the frame flow. 2 or 3 show the frame title and message with a
        // dismiss-only button. 4 shows them with a retry button that starts the flow again. 5
        // shows a confirm whose positive button does nothing and whose second button revokes. 100
        // and any other value do nothing.
        switch (authProfile.getFrame().getStatus()) {
            case 1:
                startFrameAuth();
                break;
            case 2:
            case 3:
                DialogUtils.showMessage(this, authProfile.getFrame().title, authProfile.getFrame().message, (dialog, which) -> dialog.dismiss());
                break;
            case 100:
                break;
            case 4:
                DialogUtils.showMessage(this, authProfile.getFrame().title, authProfile.getFrame().message, "重新认证", this::retryFrameAuth);
                break;
            case 5:
                DialogUtils.showConfirm(this, authProfile.getFrame().title, authProfile.getFrame().message, "确定", null,
                        "撤销认证", (dialog, which) -> cancelFrameAuth(dialog, which));
                break;
        }
    }

    private void retryFrameAuth(DialogInterface dialog, int which) {
        startFrameAuth();
    }

    private void cancelFrameAuth(DialogInterface dialog, int which) {
        // Sends status 4 and, on success, reloads the whole page so the frame row shows the new
        // state.
        requestAuth(authResult -> reloadOnResult(authResult), 4);
    }

    private void reloadOnResult(AuthResult authResult) {
        loadData();
    }

    private void startFrameAuth() {
        // A reported frame fetches the existing detail from the server. Otherwise the user first
        // picks a position type from the string array, and a fresh detail is built.
        if (authProfile.getFrame().hasReported()) {
            loadAuthDetail();
        } else {
            String[] personStrings = getResources().getStringArray(R.array.auth_position_type);
            new SingleChoiceDialog(AuthInfoActivity.this, "请选择您的身份",
                    personStrings, (position, tag) -> onPositionSelected(position, tag))
                    .show();
        }
    }

    private void onPositionSelected(int position, String tag) {
        // Only index 1 gives a simple detail. For example, picking the second item gives
        // setSimple(true); index 0 or 2 gives false.
        showAuthByType(position == 1);
    }

    private void loadAuthDetail() {
        showLoading();
        addSubscription(AuthDataService.getInstance().getAuthDetail(new EntryRequest())
                .compose(LoadingTransformer.createRaw(this, dialogErrorHandler()))
                .subscribe(this::onAuthDetailLoaded));
    }

    private void onAuthDetailLoaded(AuthDetail detail) {
        hideLoading();
        // Both paths into showAuthDialog carry the frame authType from the profile, whether the
        // detail came from the server or was built locally.
        detail.authType = authProfile.getFrame().authType;
        this.showAuthDialog(detail);
    }

    private void showAuthByType(boolean simple) {
        AuthDetail detail = new AuthDetail();
        detail.authType = authProfile.getFrame().authType;
        detail.setSimple(simple);
        this.showAuthDialog(detail);
    }

    private void showAuthDialog(AuthDetail detail) {
        AuthActionDialog dialog = new AuthActionDialog(this, detail);
        // Submit opens the frame flow with the edited detail. Revoke sends status 4 and reloads on
        // success, like cancelFrameAuth.
        dialog.setListener(new AuthActionDialog.AuthActionListener() {
            @Override
            public void onSubmit(Context context, AuthDetail detail) {
                openAuthFlow(detail);
            }

            @Override
            public void onRevoke(Context context) {
                requestAuth(authResult -> onAuthResult(authResult), 4);
            }

            private void onAuthResult(AuthResult authResult) {
                loadData();
            }
        });
        dialog.show();
    }

    private void openAuthFlow(AuthDetail detail) {
        AuthNavigator.toFrameAuth(this, detail);
    }
    //endregion

    //region 银行卡
    private void onBankCardClick(View view) {
        openBankCards();
    }

    private void openBankCards() {
        // With a card, the manager opens for the company id. Without one, the bind screen opens
        // with false, the company id and -1L.
        if (authProfile.hasBankCard()) {
            startActivity(BankCardManagerActivity.newIntent(this, authProfile.getCompanyProfile().id));
        } else {
            startActivity(BankCardBindActivity.createIntent(this, false, authProfile.getCompanyProfile().id, -1L));
        }
    }
    //endregion

    //region 授权管理
    private void openAuthorization(View view) {
        WebLauncher.open(this, ApiUrls.buildUrl("accessCredit/finacialAuthorize"));
    }
    //endregion

    //region 金融
    private void openFinance() {
        WebLauncher.open(this, ApiUrls.buildUrl("/accessCredit/financialHome"));
    }

    //endregion

    private void requestAuth(Action1<AuthResult> listener, int status) {
        // Generic status update. hideLoading in doOnTerminate runs on both success and error, so
        // the listeners never hide it themselves. The listener is only called with a successful
        // result.
        showLoading();
        AuthFlowRequest request = new AuthFlowRequest();
        request.status = status;
        addSubscription(AuthDataService.getInstance().updateAuthStatus(request)
                .compose(LoadingTransformer.create(this, dialogErrorHandler()))
                .doOnTerminate(this::hideLoading)
                .subscribe(listener));
    }

    private void showFinanceStatus(FinanceStatus status) {
        if (status.opened) {
            financeHintText.setText("已完成金融开户，进入我的金融主页");
        } else {
            financeHintText.setText("如要发起金融业务，请直接进行金融开户");
        }
        // Chaining the profile request here means a failed finance call also skips the profile
        // load, leaving the page to pageErrorHandler.
        addSubscription(AuthInfoApi.getAuthProfile(this, pageErrorHandler()).subscribe(this::onAuthInfoLoaded));
    }

    public void onAuthInfoLoaded(AuthProfile profile) {
        authProfile = profile;
        // A null profile shows the empty view, and authProfile stays null until the next
        // successful load.
        if (profile == null) {
            showEmptyView();
            return;
        }
        // Every row is rebound on each load, so each bind method must reset every property it may
        // have changed before.
        showContentView();
        bindPersonStatus();
        bindCompanyStatus();
        bindFrameButton();
        bindBankCardStatus();
    }

    private void bindPersonStatus() {
        bindAuthStatus(personAuthButton, authProfile.getPersonProfile().status);
    }

    private void bindCompanyStatus() {
        bindAuthStatus(companyAuthButton, authProfile.getCompanyProfile().getStatus());
    }

    private void bindBankCardStatus() {
        // When the bank card config is disabled, the card button, authorization button and divider
        // are all hidden. Otherwise the divider follows the authorization button's visibility.
        if (!authProfile.getBankCardConfig().isEnabled()) {
            bankCardButton.setVisibility(View.GONE);
            authManageButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            return;
        }
        bankCardButton.setVisibility(View.VISIBLE);
        if (authProfile.hasBankCard()) {
            bankCardButton.setText(R.string.auth_card_manage);
        } else {
            bankCardButton.setText(R.string.auth_card_add);
        }
        if (authProfile.canManageAuthorization()) {
            authManageButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            authManageButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    @SuppressLint("RtlHardcoded")
    private void bindFrameButton() {
        // Status 1 gets the filled orange call-to-action button. Any other status shows the frame
        // title as bold right-aligned text in the frame's status color.
        if (authProfile.frame.getStatus() == 1) {
            frameAuthButton.setMinWidth(DensityUtils.dp2px(75.0F));
            frameAuthButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            frameAuthButton.setGravity(Gravity.CENTER);
            frameAuthButton.setBackgroundResource(R.drawable.btn_bg_solid_ff8903);
            frameAuthButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            frameAuthButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            frameAuthButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            frameAuthButton.setText("立即认证");
        } else {
            // Resets every property the status-1 branch sets (min width, size, gravity, typeface,
            // background), because the same view is rebound on each resume.
            frameAuthButton.setMinWidth(DensityUtils.dp2px(0.0F));
            frameAuthButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            frameAuthButton.setBackground(null);
            frameAuthButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            frameAuthButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            frameAuthButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            frameAuthButton.setText(authProfile.getFrame().title);
            frameAuthButton.setTextColor(authProfile.getFrame().getStatusColor());
            // The null background set above is replaced here by a white color, so the row ends up
            // with a plain white background.
            frameAuthButton.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    @SuppressLint("RtlHardcoded")
    private void bindAuthStatus(TextView button, int status) {
        // 0 shows the filled orange button. 10 and 15 show bold right-aligned text with a right
        // arrow, in orange and red. 20 shows bold orange text without an arrow. Any other value
        // leaves the button's previous styling untouched.
        switch (status) {
            case 0:
                button.setMinWidth(DensityUtils.dp2px(75.0F));
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                button.setGravity(Gravity.CENTER);
                button.setBackgroundResource(R.drawable.btn_bg_solid_ff8903);
                button.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                button.setTextColor(ContextCompat.getColor(this, R.color.white));
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                button.setText("立即认证");
                break;
            case 10:
                // Clears the 75dp minimum width that case 0 may have set on an earlier bind.
                button.setMinWidth(DensityUtils.dp2px(0.0F));
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                button.setBackground(null);
                button.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                button.setTextColor(ContextCompat.getColor(this, R.color.orange_FF8903));
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right_arrow, 0);
                button.setText("认证中");
                break;
            case 15:
                button.setMinWidth(DensityUtils.dp2px(0.0F));
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                button.setBackground(null);
                button.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                button.setTextColor(ContextCompat.getColor(this, R.color.red_FD7A71));
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right_arrow, 0);
                button.setText("认证失败");
                break;
            case 20:
                button.setMinWidth(DensityUtils.dp2px(0.0F));
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                button.setBackground(null);
                button.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                button.setTextColor(ContextCompat.getColor(this, R.color.orange_FF8903));
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                button.setText("已认证");
                break;
        }
    }
}
