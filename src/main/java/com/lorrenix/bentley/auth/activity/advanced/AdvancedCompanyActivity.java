/*
 * Walks a merchant through the advanced authorization start. It loads the merchant's auth detail,
 * then either checks the stored company name at once (certified merchants) or shows
 * AdvancedFragment for input. The Next button calls submit() on that fragment, and each AuthEvent
 * on RxBus starts a company check with the event's name. A risky result shows a warning dialog;
 * any other result replaces the screen with ProxyFragment. isCompanyVerified and
 * currentFragmentTag are shared by the load, check, fragment-switching and back-handling paths.
 */
package com.lorrenix.bentley.auth.activity.advanced;

import android.annotation.SuppressLint;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.auth.R;
import com.lorrenix.bentley.auth.activity.advanced.fragment.AdvancedFragment;
import com.lorrenix.bentley.auth.activity.advanced.fragment.ProxyFragment;
import com.lorrenix.bentley.auth.data.AuthDataService;
import com.lorrenix.bentley.auth.data.domain.CompanyCheckResult;
import com.lorrenix.bentley.auth.data.domain.CompanyInfo;
import com.lorrenix.bentley.auth.data.request.CompanyCheckRequest;
import com.lorrenix.bentley.auth.event.AuthEvent;
import com.lorrenix.bentley.auth.view.dialog.LoadingDialog;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.basicbiz.api.AuthInfoApi;
import com.lorrenix.bentley.entry.domain.AuthProfile;

/**
 * 商家信息
 * 是否代理
 */
public class AdvancedCompanyActivity extends AbsActivity {
    /**
     * Set by handleCompanyEntry and passed to ProxyFragment, so a proxy fragment can only be built
     * after the detail has loaded.
     */
    private AuthProfile.CompanyAuthDetail companyEntry;
    private boolean isProxy;
    private String fromSource;
    /**
     * Null until the first fragment is shown. It is compared against each fragment's TAG to skip a
     * repeated replace and to decide how back is handled.
     */
    private String currentFragmentTag; //当前展示Fragment
    private TextView nextButton;
    /**
     * Set once the detail arrives. It picks the loading view or the progress dialog for the
     * company check, and decides where a confirmed back press goes.
     */
    private boolean isCompanyVerified; //商家是否认证校验过
    private AdvancedFragment advancedFragment;

    private ProxyFragment proxyFragment;

    /**
     * The extra keys "is_proxy" and "from" must match those read in readIntentExtras.
     */
    public static Intent createIntent(Context context, boolean isProxy, String from) {
        Intent intent = new Intent(context, AdvancedCompanyActivity.class);
        intent.putExtra("is_proxy", isProxy);
        intent.putExtra("from", from);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.auth_activity_advanced_company;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        readIntentExtras();
        // Only the exact source "from_frame" gets the frame title; null or any other value falls
        // back to the advanced title.
        if (fromSource != null && fromSource.equals("from_frame")) {
            setToolbarTitle(R.string.auth_frame);
        } else {
            setToolbarTitle(R.string.auth_advanced);
        }
        nextButton = (TextView) findView(R.id.right_txt);
        nextButton.setText(R.string.next);
        nextButton.setOnClickListener(this::onNextClick);

        loadData();
        observeAuthEvent();
    }

    private void onNextClick(View v) {
        notifyCurrentFragment();
    }

    private void readIntentExtras() {
        isProxy = getIntent().getBooleanExtra("is_proxy", false);
        fromSource = getIntent().getStringExtra("from");
    }

    protected void loadData() {
        showLoadingView();

        // On failure, loadingViewCallback handles the error on the loading view;
        // handleCompanyEntry runs only with a loaded detail.
        addSubscription(AuthInfoApi.getCompanyAuthDetail(this, loadingViewCallback()).subscribe(this::handleCompanyEntry));
    }

    private void handleCompanyEntry(AuthProfile.CompanyAuthDetail companyEntry) {
        showContentView();

        this.companyEntry = companyEntry;
        // Certified merchants never see the input form. Their stored name is checked straight
        // away, and the next visible screen is ProxyFragment or the risk warning.
        if (AuthProfile.isCertified(this.companyEntry.status)) {
            isCompanyVerified = true;
            // 商家已认证，直接校验商家名称
            requestCompanySubmit(this.companyEntry.companyName);
        } else {
            isCompanyVerified = false;
            showAdvancedFragment();
        }
    }

    private void observeAuthEvent() {
        // Every AuthEvent received while subscribed starts a new company check with that event's
        // company name.
        addSubscription(RxBus.getInstance().toObservable(AuthEvent.class)
                .subscribe(this::onAuthEvent));
    }

    private void onAuthEvent(AuthEvent event) {
        requestCompanySubmit(event.getCompanyName());
    }

    private void notifyCurrentFragment() {
        // Does nothing before AdvancedFragment exists, for example for a certified merchant.
        if (advancedFragment != null) {
            advancedFragment.submit();
        }
    }

    private void requestCompanySubmit(final String companyName) {
        Callback callback;
        // With no form on screen, the whole screen goes into loading. Over the form, a progress
        // dialog is used so the form stays visible.
        if (isCompanyVerified) {
            showLoadingView();
            callback = loadingViewCallback();
        } else {
            showProgressDialog();
            callback = progressDialogCallback();
        }

        CompanyCheckRequest request = new CompanyCheckRequest();
        request.companyName = companyName;

        addSubscription(AuthDataService.getCompanyApi().checkCompany(request)
                .compose(ErrorTransformer.apply(this, callback))
                .subscribe(result -> handleSubmitResult(companyName, result)));
    }

    private void handleSubmitResult(final String companyName, CompanyCheckResult result) {
        // Mirrors the indicator chosen in requestCompanySubmit, so the same one that was shown
        // gets dismissed.
        if (isCompanyVerified) {
            showContentView();
        } else {
            dismissProgressDialog();
        }
        // A null result is replaced with an empty one, so the field reads below do not fail.
        if (result == null) {
            result = new CompanyCheckResult();
        }
        // A risky merchant stays on the current screen; only the warning dialog is shown, with no
        // fragment switch.
        if (result.risky) {
            // Skips the dialog once the activity is finishing, since showing a dialog on a closing
            // window can fail.
            if (!isFinishing()) {
                LoadingDialog tipDialog = new LoadingDialog(this);
                tipDialog.setWarning("无法完成操作", "该商家已经列为风险交易商家，暂时停止业务，具体详情请咨询业务经理");
                tipDialog.show();
            }
            return;
        }
        CompanyInfo companyInfo = result.companyInfo;
        // When no company info comes back, a new one carrying only the submitted name is passed
        // on.
        if (companyInfo == null) {
            companyInfo = new CompanyInfo();
            companyInfo.companyName = companyName;
        }
        showProxyFragment(companyInfo);
    }

    private void showAdvancedFragment() {
        if (AdvancedFragment.TAG.equals(currentFragmentTag)) {
            return;
        }

        currentFragmentTag = AdvancedFragment.TAG;
        // A new fragment instance is created each time, so returning from the proxy screen does
        // not reuse the earlier form object.
        advancedFragment = AdvancedFragment.newInstance();
        replaceFragment(advancedFragment);

        nextButton.setVisibility(View.VISIBLE);
    }

    private void showProxyFragment(CompanyInfo companyInfo) {
        if (ProxyFragment.TAG.equals(currentFragmentTag)) {
            return;
        }

        currentFragmentTag = ProxyFragment.TAG;
        proxyFragment = ProxyFragment.newInstance(isProxy, companyEntry, companyInfo, fromSource);
        replaceFragment(proxyFragment);

        // Next is hidden here because onNextClick only drives AdvancedFragment.
        nextButton.setVisibility(View.GONE);
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    protected boolean interceptBack() {
        // On the proxy screen, back asks for confirmation before leaving. In every other state the
        // activity closes. Returning true reports the back press as handled.
        if (ProxyFragment.TAG.equals(currentFragmentTag)) {
            DialogUtils.showConfirm(
                    this,
                    "",
                    "返回上一步将会丢失您当前录入的内容，是否返回？",
                    this::onBackConfirmed,
                    null);
        } else {
            finish();
        }
        return true;
    }

    private void onBackConfirmed(DialogInterface dialog, int which) {
        // A verified merchant never had the form, so confirming closes the activity; everyone else
        // gets a new AdvancedFragment.
        if (isCompanyVerified) {
            finish();
        } else {
            showAdvancedFragment();
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}
