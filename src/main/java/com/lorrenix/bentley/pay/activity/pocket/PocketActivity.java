/*
 * Shows whether the personal and company settlement accounts are opened, and routes taps on each
 * to an account page, an account-opening page or a verification step. Each time the screen
 * resumes, onReload queries the account state, and refreshStatus stores the result in pocketInfo
 * and updates both labels. Click handlers do nothing until pocketInfo is set. When they need
 * identity details they go through fetchAuthInfo, which loads them once and caches them in
 * accountDetail. Starting identity verification clears that cache, so the next tap loads the
 * details again.
 */
package com.lorrenix.bentley.pay.activity.pocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.basicbiz.verify.VerifyHelper;
import com.lorrenix.bentley.entry.domain.AuthInfo;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.account.AccountSwitchStatus;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;


/**
 * Shows whether the personal and company settlement accounts are opened.
 */
public class PocketActivity extends AbsActivity {

    private TextView personalStatusView;
    private TextView companyStatusView;

    /**
     * Stays null until the first non-null account-state response, so taps before then are ignored.
     */
    private AccountSwitchStatus pocketInfo;
    /**
     * Cached identity details shared by both click paths; null means fetchAuthInfo must load them
     * again.
     */
    private AuthInfo accountDetail;

    /**
     * The intent carries no extras, since the screen loads its own state.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, PocketActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_pocket;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("我的结算通账户");
        setupViews();
    }

    private void setupViews() {
        personalStatusView = (TextView) findView(R.id.tv_personal_status);
        companyStatusView = (TextView) findView(R.id.tv_company_status);
        View personalAccount = findView(R.id.view_personal);
        View companyAccount = findView(R.id.view_company);
        personalAccount.setOnClickListener(v -> onPersonalClick());
        companyAccount.setOnClickListener(v -> onCompanyClick());

        // The toolbar's right text opens the help page in the in-app browser.
        setRightText("帮助", v -> {
            WebLauncher.open(this, "https://b.carshop.example/sellCar/show.htm?pathName=cunguan_help");
        });
        setRightTextColor(R.color.black_373737);
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();
        // The filter also sets the page state, so a null response shows the empty view and never
        // reaches refreshStatus.
        addSubscription(PayApiProvider.getPayApi().queryAccountInfoState(new DeviceParams(this))
                .compose(RequestTransformer.forActivity(this, createCallback()))
                .filter(info -> {
                    if (info == null) {
                        showEmpty();
                    } else {
                        showContent();
                    }
                    return info != null;
                })
                .subscribe(info -> refreshStatus(info)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, including the first, refreshes the labels after the user
        // returns from an opening or verification page.
        onReload();
    }

    private void refreshStatus(AccountSwitchStatus info) {
        if (info == null) return;
        pocketInfo = info;
        // An opened account shows an empty label, and only an unopened one shows the not-opened
        // text.
        personalStatusView.setText(info.isPersonalAccount() ? "" : "未开户");
        companyStatusView.setText(info.isCorpAccount() ? "" : "未开户");
        // When the server reports the new version with the switch off, a non-cancelable message
        // shows the server's reason and closing it finishes this screen.
        if (info.isNewVersion() && !info.isDpSwitchOn()) {
            DialogUtils.showMessageNotCancelable(this, "", info.reason, (dialog, which) -> finish());
        }
    }

    private void onPersonalClick() {
        if (pocketInfo == null) return;
        if (pocketInfo.isPersonalAccount()) {
            // 0 is passed for the personal side and 1 for the company side, the same codes the
            // cashier desk uses as account types.
            WebLauncher.open(this, PocketUrls.getSaveIndexUrl(0));
        } else {
            // An unopened personal account needs the identity result: a verified person is offered
            // account opening, anyone else is asked to verify first.
            fetchAuthInfo(authInfo -> {
                if (authInfo.getPersonInfo().isPersonVerifySuc()) {
                    showOpenPersonalDialog();
                } else {
                    showVerifyPersonalDialog();
                }
            });
        }
    }

    private void onCompanyClick() {
        if (pocketInfo == null) return;
        if (pocketInfo.isCorpAccount()) {
            // Even an opened company account waits until the identity details are loaded or taken
            // from the cache before the page opens.
            fetchAuthInfo(authInfo -> WebLauncher.open(PocketActivity.this, PocketUrls.getSaveIndexUrl(1)));
        } else {
            fetchAuthInfo(authInfo -> {
                // Only an e-signer is offered company account opening; anyone else only gets a
                // message to contact the company's signer.
                if (authInfo.isEsigner()) {
                    showOpenCompanyDialog();
                } else {
                    showCompanyNotOpenDialog();
                }
            });
        }
    }

    /**
     * A cached value calls next at once. Otherwise a loading dialog shows while the details load.
     * A null result leaves the cache empty, so next is skipped and the next tap fetches again.
     */
    public void fetchAuthInfo(AccountCallback next) {
        if (accountDetail != null) {
            if (next != null)
                next.onResult(accountDetail);
        } else {
            showLoadingDialog();
            addSubscription(VerifyHelper.fetchVerifyWithAdmittance(this, createRequestCallback())
                    .subscribe(data -> {
                        hideLoadingDialog();
                        accountDetail = data;
                        if (accountDetail != null) {
                            if (next != null)
                                next.onResult(accountDetail);
                        }
                    }));
        }
    }

    public void showOpenPersonalDialog() {
        DialogUtils.showConfirm(this, "", "您的个人结算通账户暂未开户，请您先开通结算通账户",
                "立即开户", (dialog, which) -> {
                    WebLauncher.open(this, PocketUrls.getOpenAccountUrl(0));
                }, "暂不开户", null);
    }

    public void showVerifyPersonalDialog() {
        DialogUtils.showConfirm(this, "未开户", "您的个人结算通账户暂未开户，请您先完成实名认证，" +
                "再开通结算通账户", "立即认证", (dialog, which) -> {
                    try {
                        // The cache is cleared after starting verification, so the next tap sees
                        // the new verification result. If the auth module is missing, the
                        // exception is only printed and the cache is kept.
                        ModuleLocator.getAuthModule().startVerify(this);
                        accountDetail = null;
                    } catch (ModuleNotAssembledException e) {
                        e.printStackTrace();
                    }
                }, "暂不开户", null);
    }

    private void showOpenCompanyDialog() {
        DialogUtils.showConfirm(this, "未开户", "您所在企业的结算通账户暂未开户，请您先开通企业结算通账户",
                "立即开户", (dialog, which) -> {
                    WebLauncher.open(this, PocketUrls.getOpenAccountUrl(1));
                }, "暂不开户", null);
    }

    private void showCompanyNotOpenDialog() {
        DialogUtils.showMessage(this, "未开户", "您所在企业的结算通账户未开户，请联系贵公司企业签章人，开通结算通账户后再进行查看", null);
    }

    /**
     * Called only with a non-null AuthInfo, either cached or freshly loaded.
     */
    interface AccountCallback {
        void onResult(AuthInfo detail);
    }
}
