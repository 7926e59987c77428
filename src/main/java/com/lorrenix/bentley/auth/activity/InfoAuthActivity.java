/*
 * Shows the user's authentication rows (person, company, finance, frame, bank card) and routes
 * each tap into dialogs, multi-step activities or server submissions. Every onResume calls
 * refreshInfo, which loads the auth detail into setAuthInfo; that method stores it in the shared
 * authInfo field, saves the statuses to UserSession and restyles every row. Click handlers read
 * authInfo when tapped, and most submissions end by calling refreshInfo, so the screen redraws
 * from fresh server state. The finance flow runs chooseIdentity or showFinanceAuthDialog, then
 * AuthConditionDialog, then startAdvancedAuth; the frame flow runs chooseFrameIdentity, then
 * showIdentityAuth, then FrameAuthDialog, then startFrameAuth.
 */
package com.lorrenix.bentley.auth.activity;

import androidx.core.content.ContextCompat;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.auth.AuthModule;
import com.lorrenix.bentley.auth.R;
import com.lorrenix.bentley.auth.activity.advanced.AdvancedCardActivity;
import com.lorrenix.bentley.auth.activity.advanced.AdvancedCompanyActivity;
import com.lorrenix.bentley.auth.activity.advanced.AdvancedCompletedActivity;
import com.lorrenix.bentley.auth.activity.advanced.AdvancedFaceActivity;
import com.lorrenix.bentley.auth.activity.advanced.AdvancedProxyActivity;
import com.lorrenix.bentley.auth.activity.card.BankCardBindActivity;
import com.lorrenix.bentley.auth.activity.card.BankCardManagerActivity;
import com.lorrenix.bentley.auth.activity.frame.FrameExpressUploadActivity;
import com.lorrenix.bentley.auth.activity.frame.FrameGuaranteeActivity;
import com.lorrenix.bentley.auth.activity.frame.FrameSignatureActivity;
import com.lorrenix.bentley.auth.data.AuthDataService;
import com.lorrenix.bentley.auth.data.domain.AuthCondition;
import com.lorrenix.bentley.auth.data.domain.ConditionInfo;
import com.lorrenix.bentley.auth.data.domain.FrameAuthState;
import com.lorrenix.bentley.auth.data.request.AuthSubmitRequest;
import com.lorrenix.bentley.auth.view.dialog.AuthConditionDialog;
import com.lorrenix.bentley.auth.view.dialog.AuthChooseDialog;
import com.lorrenix.bentley.auth.view.dialog.FrameAuthDialog;
import com.lorrenix.bentley.auth.view.dialog.FrameworkDownloadDialog;
import com.lorrenix.bentley.auth.view.dialog.WaitingDialog;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.dialog.ChooseDialog;
import com.lorrenix.bentley.basic.module.view.dialog.DownloadDialog;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.basicbiz.loader.AuthInfoLoader;
import com.lorrenix.bentley.entry.request.SessionRequest;
import com.lorrenix.bentley.entry.response.AuthResult;
import com.lorrenix.bentley.entry.domain.AuthInfo;
import com.lorrenix.bentley.entry.domain.AuthDetail;
import com.lorrenix.bentley.entry.domain.AuthStatusInfo;
import com.lorrenix.bentley.entry.request.AuthSubmitRequest2;

import java.util.List;
import rx.functions.Action1;

/**
 * 认证首页
 */
public class InfoAuthActivity extends AbsActivity {


    /**
     * Builds on createIntent and adds a true from_register extra, so whatever reads this
     * activity's intent can tell a launch from registration apart from a plain one.
     */
    public static Intent createRegisterIntent(Context context) {
        Intent intent = createIntent(context);
        intent.putExtra("from_register", true);
        return intent;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, InfoAuthActivity.class);
    }

    /**
     * Status labels at the right of each row; styleAuthStatus or refreshFrameAuth restyles them
     * after every load.
     */
    private TextView personAuthBtn;
    private TextView companyAuthBtn;
    private TextView financeAuthBtn;
    private TextView frameAuthBtn;
    private View bankCardBtn;

    /**
     * Description texts are filled once in initData; bankCardText and bankCardIcon switch between
     * the add and manage states in refreshBankCard.
     */
    private TextView companyAuthText;
    private TextView financeAuthText;
    private TextView frameAuthText;
    private TextView bankCardText;
    private View bankCardIcon;
    /**
     * Kept as a field because refreshFrameAuth binds its click listener again on every refresh,
     * while the other rows are bound once in initViews.
     */
    private View frameView;

    /**
     * Set only by setAuthInfo; it is null before the first load finishes, and also when the loader
     * delivers null, in which case the empty view is shown.
     */
    private AuthDetail authInfo;
    /**
     * Carries the template ids from AuthChooseDialog to sendTemplateMail across the email dialog;
     * each new selection overwrites it.
     */
    private List<Integer> selectedIds;


    @Override
    protected int getLayoutId() {
        return R.layout.auth_activity_info_auth;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also serves as the first load, and reloads statuses whenever the user returns from a
        // pushed screen such as face, card or bank-card steps.
        refreshInfo();
    }

    /**
     * Listeners are bound once here, but the finance handler reads authInfo only when tapped, so
     * it always sees the latest loaded detail.
     */
    @Override
    protected void initViews() {
        personAuthBtn = (TextView) findView(R.id.btn_person_auth);
        companyAuthBtn = (TextView) findView(R.id.btn_company_auth);
        financeAuthBtn = (TextView) findView(R.id.btn_finance_auth);
        frameAuthBtn = (TextView) findView(R.id.btn_frame_auth);
        companyAuthText = (TextView) findView(R.id.tv_company_auth);
        financeAuthText = (TextView) findView(R.id.tv_finance_auth);
        frameAuthText = (TextView) findView(R.id.tv_frame_auth);

        bankCardBtn = findView(R.id.btn_bank_card);
        bankCardText = (TextView) findView(R.id.tv_bank_card);
        bankCardIcon = findView(R.id.iv_bank_card);

        View identityView = findView(R.id.view_identity);
        View companyView = findView(R.id.view_company);
        View financeView = findView(R.id.view_finance);
        frameView = findView(R.id.view_frame);

        identityView.setOnClickListener(view -> IdentityInfoActivity.start(this));
        companyView.setOnClickListener(view -> openAuthModule());
        // Dispatches on the finance state: 0 asks for an identity, 5 fetches server conditions, 10
        // shows conditions only once the wait has passed and otherwise shows a waiting dialog, and
        // 15 shows a waiting dialog with the server's hint. Any other state does nothing on tap.
        financeView.setOnClickListener(view -> {
            switch (authInfo.financeAuth().state) {
                case 0:
                    chooseIdentity();
                    break;
                case 5:
                    showFinanceAuthDialog();
                    break;
                case 10:
                    if (authInfo.financeAuth().isWaitPassed()) {
                        showFinanceAuthDialog();
                    } else {
                        // Uses a local hint string and passes 1 as the last argument, where case
                        // 15 passes 0. Both buttons submit type 3, and they differ only in what
                        // follows.
                        WaitingDialog dialog = new WaitingDialog(this,
                                getString(R.string.auth_advanced_waiting_hint), 1);
                        dialog.setCallback(new WaitingDialog.Callback() {
                            @Override
                            public void onConfirm(Context context) {
                                // Refresh and the identity choice run only after the type-3
                                // submission succeeds, so the user picks again against updated
                                // statuses. Cancel only refreshes.
                                submitAuth(authSubmitResult -> {
                                    refreshInfo();
                                    chooseIdentity();
                                }, 3);
                            }

                            @Override
                            public void onCancel(Context context) {
                                submitAuth(authSubmitResult -> refreshInfo(), 3);
                            }
                        });
                        dialog.show();
                    }
                    break;
                case 15:
                    // Same callback pair as the state-10 waiting dialog, but the text comes from
                    // the server's waitingHint instead of a string resource.
                    WaitingDialog dialog = new WaitingDialog(InfoAuthActivity.this,
                            authInfo.financeAuth().waitingHint, 0);
                    dialog.setCallback(new WaitingDialog.Callback() {
                        @Override
                        public void onConfirm(Context context) {
                            submitAuth(authSubmitResult -> {
                                refreshInfo();
                                chooseIdentity();
                            }, 3);
                        }

                        @Override
                        public void onCancel(Context context) {
                            submitAuth(authSubmitResult -> refreshInfo(), 3);
                        }
                    });
                    dialog.show();
                    break;
            }
        });
        bankCardBtn.setOnClickListener(view -> openBankCard());
        // AuthChooseDialog returns the chosen template ids, which go on to the email dialog.
        findViewById(R.id.view_file_download).setOnClickListener(view -> {
            new AuthChooseDialog(this, list -> showSendTemplateDialog(list)).show();
        });
    }

    private void showSendTemplateDialog(List<Integer> ids) {
        this.selectedIds = ids;
        // The email entered here is passed to sendTemplateMail, which pairs it with the ids stored
        // in selectedIds.
        new DownloadDialog(this, "所有模板将以邮件的形式发送给您：", email -> sendTemplateMail(email)).show();
    }

    /**
     * Sends one request carrying the email and template types; the success toast and hideLoading
     * run only when the request emits a result.
     */
    private void sendTemplateMail(String email) {
        AuthSubmitRequest request = new AuthSubmitRequest();
        request.email = email;
        // This sends the ids from the most recent AuthChooseDialog selection.
        request.templateTypes = selectedIds;
        showLoading();
        addSubscription(AuthDataService.getInstance().sendTemplateEmail(request)
                .compose(RequestTransformer.bindTo(this, createCallback()))
                .subscribe(authSubmitResult -> {
                    hideLoading();
                    ToastUtils.show("发送成功！");
                }));
    }

    /**
     * Offers the auth_position_type entries; picking index 1 marks the condition as finance and
     * any other index marks it non-finance. The condition dialog then either submits type 3 or
     * starts the advanced steps for the chosen identity.
     */
    private void chooseIdentity() {
        String[] positions = getResources().getStringArray(R.array.auth_position_type);
        new ChooseDialog(this, "请选择您的身份", positions, (which, result) -> {
            AuthCondition condition = new AuthCondition();
            condition.setFinance(which == 1);
            AuthConditionDialog dialog = new AuthConditionDialog(InfoAuthActivity.this, condition);
            dialog.setListener(new AuthConditionDialog.Listener() {
                @Override
                public void onSubmit(Context context) {
                    submitAuth(authSubmitResult -> refreshInfo(), 3);
                }

                @Override
                public void onSelect(Context context, boolean isFinance, AuthCondition authCondition) {
                    startAdvancedAuth(isFinance, authCondition);
                }
            });
            dialog.show();
        }).show();
    }

    /**
     * Unlike chooseIdentity, the condition comes from the server, so the dialog reflects which
     * steps are already done; its listener behaves the same way.
     */
    private void showFinanceAuthDialog() {
        showLoading();
        addSubscription(AuthDataService.getInstance().getFinanceCondition(new SessionRequest())
                .compose(RequestTransformer.bindToWithLoading(this, createCallback()))
                .subscribe(authCondition -> {
                    hideLoading();
                    AuthConditionDialog dialog = new AuthConditionDialog(this, authCondition);
                    dialog.setListener(new AuthConditionDialog.Listener() {
                        @Override
                        public void onSubmit(Context context) {
                            submitAuth(authSubmitResult -> refreshInfo(), 3);
                        }

                        @Override
                        public void onSelect(Context context, boolean isFinance, AuthCondition authCondition) {
                            startAdvancedAuth(isFinance, authCondition);
                        }
                    });
                    dialog.show();
                })
        );
    }

    /**
     * The type picks what is submitted: finance paths pass 3 and frame paths pass 4. doOnTerminate
     * hides the loader on both success and error, while onSubmit runs only when a result arrives.
     */
    private void submitAuth(Action1<AuthResult> onSubmit, int type) {
        showLoading();
        AuthSubmitRequest2 request = new AuthSubmitRequest2();
        request.type = type;
        addSubscription(AuthDataService.getInstance().submitAuth(request)
                .compose(RequestTransformer.bindTo(this, createCallback()))
                .doOnTerminate(this::hideLoading)
                .subscribe(onSubmit));
    }

    /**
     * Opens the first unfinished step in this order: face, card, proxy (finance only), company,
     * then the completed screen. Example: faceDone and cardDone true, isFinance false, companyDone
     * false opens the company screen; with isFinance true and proxyDone false the proxy screen
     * opens first, even if the company step is not done.
     */
    private void startAdvancedAuth(boolean isFinance, AuthCondition authCondition) {
        // The finance identity is the proxy's (enabled); selected marks the company step done.
        ConditionInfo info = new ConditionInfo("from_finance");
        info.enabled = isFinance;
        info.selected = authCondition.companyDone;
        startActivity(
                !authCondition.faceDone ?
                        AdvancedFaceActivity.createIntent(this, info) :
                        !authCondition.cardDone ?
                                AdvancedCardActivity.getStartIntent(this, info)
                                : isFinance && !authCondition.proxyDone ?
                                new Intent(this, AdvancedProxyActivity.class)
                                : !authCondition.companyDone ?
                                AdvancedCompanyActivity.createIntent(this, isFinance, info.value)
                                : AdvancedCompletedActivity.createIntent(this, isFinance));
    }

    /**
     * Checks face first; a proxy then needs only the signature and otherwise starts nothing. A
     * non-proxy goes through card, then signature, then company. Example: a proxy with face done
     * and signed leaves intent null, so no screen opens.
     */
    private void startFrameAuth(FrameAuthState authCondition) {
        ConditionInfo info = new ConditionInfo("from_frame");
        // Marks the proxy identity and whether face info already exists, for the step screens that
        // receive this info.
        info.enabled = authCondition.isProxy();
        info.selected = authCondition.hasFaceInfo();

        Intent intent = null;
        if (!authCondition.faceDone) {
            intent = AdvancedFaceActivity.createIntent(this, info);
        } else if (authCondition.isProxy()) {
            if (!authCondition.signed) {
                intent = FrameSignatureActivity.createIntent(this, info);
            }
        } else if (!authCondition.cardDone) {
            intent = AdvancedCardActivity.getStartIntent(this, info);
        } else if (!authCondition.signed) {
            intent = FrameSignatureActivity.createIntent(this, info);
        } else {
            intent = AdvancedCompanyActivity.createIntent(this, authCondition.isFinanceFrame(), info.value);
        }

        // Needed because the proxy branch leaves intent null once signing is done.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * The company row hands the whole flow to AuthModule and does not read authInfo.
     */
    private void openAuthModule() {
        AuthModule module = new AuthModule();
        module.startCompanyAuth(this);
    }

    /**
     * Sets the title and renders the three row descriptions from HTML string resources; these do
     * not depend on loaded data.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("信息认证");
        companyAuthText.setText(Html.fromHtml(getString(R.string.auth_company1)));
        financeAuthText.setText(Html.fromHtml(getString(R.string.auth_finance1)));
        frameAuthText.setText(Html.fromHtml(getString(R.string.auth_frame1)));
    }

    /**
     * Does nothing until a load has filled authInfo and its company. With a card it opens the
     * manager; without one it opens binding for the company's userId, passing -1L as the last
     * argument.
     */
    private void openBankCard() {
        if (authInfo == null || authInfo.company == null) {
            return;
        }
        if (authInfo.hasBankCard()) {
            startActivity(BankCardManagerActivity.newIntent(this, authInfo.company.userId));
        } else {
            startActivity(BankCardBindActivity.createIntent(this, false, authInfo.company.userId, -1L));
        }
    }

    /**
     * Uses the current session id; the loader delivers its result to setAuthInfo.
     */
    protected void refreshInfo() {
        showProgress();
        addSubscription(AuthInfoLoader.requestAuthInfo(this, UserSession.getUserInfo().mSessionId, this::setAuthInfo));
    }

    /**
     * Public entry for loaded data. It saves the company, person and finance statuses and the
     * person userId into the session's AuthStatusInfo before redrawing, so other screens reading
     * UserSession see the same values as this one.
     */
    public void setAuthInfo(AuthDetail authInfo) {
        this.authInfo = authInfo;
        if (authInfo == null) {
            showEmptyView();
        } else {
            showContentView();
            AuthStatusInfo authStatus = UserSession.getAuthStatus();
            authStatus.companyStatus = authInfo.getCompanyAuth().getAuthStatus();
            authStatus.personStatus = authInfo.getPersonAuth().authStatus;
            authStatus.financeStatus = authInfo.financeAuth().state;
            authStatus.userId = authInfo.getPersonAuth().userId;
            UserSession.saveAuthStatus(authStatus);
            // All five row refreshes dereference authInfo, so they run only in this non-null
            // branch.
            refreshPersonAuth();
            refreshCompanyAuth();
            refreshFinanceAuth();
            refreshBankCard();
            refreshFrameAuth();
        }
    }

    private void refreshPersonAuth() {
        styleAuthStatus(personAuthBtn, authInfo.getPersonAuth().authStatus, false);
    }

    private void refreshCompanyAuth() {
        styleAuthStatus(companyAuthBtn, authInfo.getCompanyAuth().getAuthStatus(), false);
    }

    private void refreshFinanceAuth() {
        styleAuthStatus(financeAuthBtn, authInfo.financeAuth().state, true);
    }

    /**
     * Shows the row only after company auth reaches INFO_AUTH_SUC, and then only if finance is OK
     * per isFinanceOk or the frame button is not in progress. Example: company success, finance
     * not OK and frame in progress hides the row.
     */
    private void refreshBankCard() {
        if (authInfo.getCompanyAuth().getAuthStatus() == AuthInfo.INFO_AUTH_SUC &&
                (AuthDetail.isFinanceOk(authInfo.financeAuth().state) ||
                        !authInfo.frameButton().isInProgress())) {
            bankCardBtn.setVisibility(View.VISIBLE);
            if (authInfo.hasBankCard()) {
                bankCardText.setText("管理银行卡");
                bankCardIcon.setVisibility(View.VISIBLE);
            } else {
                bankCardText.setText("添加银行卡");
                bankCardIcon.setVisibility(View.GONE);
            }
        } else {
            bankCardBtn.setVisibility(View.GONE);
        }
    }

    @SuppressLint("RtlHardcoded")
    private void refreshFrameAuth() {
        // Reads frame.status() for the style, while the click switch below reads
        // frameButton().status(). Status 1 gets the same orange auth-now button as the incomplete
        // case in styleAuthStatus.
        if (authInfo.frame.status() == 1) {
            frameAuthBtn.setMinWidth(DensityUtils.dp(75.0F));
            frameAuthBtn.setTextSize(14);
            frameAuthBtn.setGravity(Gravity.CENTER);
            frameAuthBtn.setBackgroundResource(R.drawable.btn_bg_solid_ff8903);
            frameAuthBtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            frameAuthBtn.setTextColor(ContextCompat.getColor(this, R.color.white));
            frameAuthBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            frameAuthBtn.setText("立即认证");
        } else {
            // The same view is restyled on every refresh, so the minimum width and background set
            // by a previous status-1 pass must be reset here.
            frameAuthBtn.setMinWidth(DensityUtils.dp(0.0F));
            frameAuthBtn.setTextSize(15);
            frameAuthBtn.setBackground(null);
            frameAuthBtn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            frameAuthBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // The arrow appears only when the frame says it is clickable.
            if (authInfo.frame.isClickable()) {
                frameAuthBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right_arrow, 0);
            } else {
                frameAuthBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            frameAuthBtn.setText(authInfo.frameButton().label);
            frameAuthBtn.setTextColor(authInfo.frameButton().color());
            frameAuthBtn.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // Rebound on each refresh and reading authInfo when tapped. Status 1 asks for an identity;
        // 2, 3, 8 and 11 show a plain message; 4, 9 and 12 add a retry button; 5 offers a revoke;
        // 6 opens a web page; 7 opens the guarantee screen; 100 offers a download. Any other value
        // opens the express upload screen.
        frameView.setOnClickListener(view -> {
            switch (authInfo.frameButton().status()) {
                case 1:
                    chooseFrameIdentity(authInfo);
                    break;
                case 2:
                case 3:
                case 8:
                case 11:
                    DialogUtils.showMessage(this, authInfo.frameButton().label,
                            authInfo.frameButton().hint, (dialog, which) -> dialog.dismiss());
                    break;
                case 4:
                case 9:
                case 12:
                    DialogUtils.showMessage(this, authInfo.frameButton().label,
                            authInfo.frameButton().hint, "重新认证", (dialog, which) -> {
                                // On retry, status 9 goes back to the guarantee screen, while 4
                                // and 12 restart the identity choice.
                                if (authInfo.frameButton().status() == 9) {
                                    startActivity(new Intent(InfoAuthActivity.this, FrameGuaranteeActivity.class));
                                } else {
                                    chooseFrameIdentity(authInfo);
                                }
                            });
                    break;
                case 6:
                    // Opens the framework contract confirmation page through WebLauncher.
                    WebLauncher.open(this,
                            "https://portal.example/frameworkContract/confirm");
                    break;
                case 5:
                    // The confirm button has a null listener, so it only closes the dialog; the
                    // revoke button submits type 4 and then reloads.
                    DialogUtils.showConfirm(this, authInfo.frameButton().label,
                            authInfo.frameButton().hint, "确定", null,
                            "撤销认证", (dialog, which) -> {
                                submitAuth(authSubmitResult -> refreshInfo(), 4);
                            });
                    break;
                case 7:
                    startActivity(new Intent(InfoAuthActivity.this, FrameGuaranteeActivity.class));
                    break;
                case 100:
                    // Status 100 does nothing unless the frame button is clickable.
                    if (authInfo.frameButton().isClickable()) {
                        // The dialog's callback opens the download page through WebLauncher and
                        // then dismisses the dialog.
                        FrameworkDownloadDialog dialog = new FrameworkDownloadDialog(this, v -> {
                            WebLauncher.open(this,
                                    "https://portal.example/frameworkContract/frameworkDownload");
                            v.dismiss();
                        });
                        dialog.show();
                    }
                    break;
                default:
                    startActivity(new Intent(InfoAuthActivity.this, FrameExpressUploadActivity.class));
                    break;
            }
        });
    }

    /**
     * The parameter hides the field of the same name; callers pass the field, so both hold the
     * same detail. A pending identity reuses the finance identityType, an existing application
     * fixes the type at 1, and otherwise the user chooses.
     */
    private void chooseFrameIdentity(AuthDetail authInfo) {
        if (authInfo.frameButton().isIdentityPending()) {
            showIdentityAuth(authInfo.financeAuth().identityType);
        } else if (authInfo.frameButton().hasApplied()) {
            showIdentityAuth(1);
        } else {
            String[] positions = getResources().getStringArray(R.array.auth_position_type);
            new ChooseDialog(this, "请选择您的身份", positions,
                    (which, result) -> showIdentityAuth(which == 0 ? 1 : 0)).show();
        }
    }

    /**
     * Before an application exists, it builds the condition locally from frameId and the type
     * without a server call. Afterwards it fetches the server's frame condition. Both dialogs
     * submit type 4 or continue into startFrameAuth.
     */
    private void showIdentityAuth(int type) {
        if (!authInfo.frame.hasApplied()) {
            FrameAuthState authCondition = new FrameAuthState();
            authCondition.frameId = authInfo.frame.frameId;
            authCondition.type = type;
            FrameAuthDialog dialog = new FrameAuthDialog(InfoAuthActivity.this, authCondition);
            dialog.setListener(new FrameAuthDialog.Listener() {
                @Override
                public void onSubmit(Context context) {
                    submitAuth(authSubmitResult -> refreshInfo(), 4);
                }

                @Override
                public void onSelect(Context context, FrameAuthState authCondition) {
                    startFrameAuth(authCondition);
                }
            });
            dialog.show();
        } else {
            showLoading();
            addSubscription(AuthDataService.getInstance().getFrameCondition(new SessionRequest())
                    .compose(RequestTransformer.bindToWithLoading(this, createCallback()))
                    .subscribe(authCondition -> {
                                hideLoading();
                                // The fetched condition's frameId is replaced with the frameId
                                // from the loaded detail.
                                authCondition.frameId = authInfo.frame.frameId;
                                FrameAuthDialog dialog = new FrameAuthDialog(InfoAuthActivity.this, authCondition);
                                dialog.setListener(new FrameAuthDialog.Listener() {
                                    @Override
                                    public void onSubmit(Context context) {
                                        submitAuth(authSubmitResult -> refreshInfo(), 4);
                                    }

                                    @Override
                                    public void onSelect(Context context, FrameAuthState authCondition) {
                                        startFrameAuth(authCondition);
                                    }
                                });
                                dialog.show();
                            }
                    ));
        }
    }

    // 状态：0 未认证，10 认证中，15 认证失败，20 已认证
    @SuppressLint("RtlHardcoded")
    private void styleAuthStatus(TextView view, int status, boolean withArrow) {
        // Only the four listed status constants are handled; any other value leaves the view
        // styled as it was after the previous refresh. In the success case, withArrow true removes
        // the arrow and false shows it; only the finance row passes true.
        switch (status) {
            case AuthInfo.INFO_AUTH_INCOMPLETE:
                // Same button look as frame status 1 in refreshFrameAuth, so the incomplete rows
                // match.
                view.setMinWidth(DensityUtils.dp(75.0F));
                view.setTextSize(14);
                view.setGravity(Gravity.CENTER);
                view.setBackgroundResource(R.drawable.btn_bg_solid_ff8903);
                view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                view.setTextColor(ContextCompat.getColor(this, R.color.white));
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                view.setText("立即认证");
                break;
            case AuthInfo.INFO_AUTH_ING:
                view.setMinWidth(DensityUtils.dp(0.0F));
                view.setTextSize(15);
                view.setBackground(null);
                view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                view.setTextColor(ContextCompat.getColor(this, R.color.orange_FF8903));
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right_arrow, 0);
                view.setText("认证中");
                break;
            case AuthInfo.INFO_AUTH_FAILED:
                view.setMinWidth(DensityUtils.dp(0.0F));
                view.setTextSize(15);
                view.setBackground(null);
                view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                view.setTextColor(ContextCompat.getColor(this, R.color.red_FD7A71));
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right_arrow, 0);
                view.setText("认证失败");
                break;
            case AuthInfo.INFO_AUTH_SUC:
                view.setMinWidth(DensityUtils.dp(0.0F));
                view.setTextSize(15);
                view.setBackground(null);
                view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                view.setTextColor(ContextCompat.getColor(this, R.color.orange_FF8903));
                if (withArrow) {
                    view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right_arrow, 0);
                }
                view.setText("已认证");
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Done before super so later getIntent calls return the new intent, for example one built
        // by createRegisterIntent, when this activity instance is reused. Data is then reloaded by
        // onResume.
        setIntent(intent);
        super.onNewIntent(intent);
    }
}
