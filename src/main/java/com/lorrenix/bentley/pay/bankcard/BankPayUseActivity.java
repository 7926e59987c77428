/*
 * Bank card management screen with three rows: one opens card binding through the auth module, the
 * other two open the personal or the enterprise card list. Each time the screen resumes it reloads
 * AuthInfo through VerifyHelper and stores it in a field that the click handlers read. The list
 * rows first ask the server for account opening state with queryAccountInfoState. An opened
 * account leads to BankCardListActivity; otherwise a dialog points the user to web account
 * opening, real-name authentication or the company signer. Type 0 stands for the personal side and
 * 1 for the enterprise side, in both the list intent and the opening URL.
 */
package com.lorrenix.bentley.pay.bankcard;

import android.os.Bundle;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.basicbiz.verify.VerifyHelper;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.entry.domain.AuthInfo;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.activity.pocket.PocketUrls;
import com.lorrenix.bentley.pay.activity.pocket.bankBind.BankCardListActivity;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.ModuleLocator;

public class BankPayUseActivity extends AbsActivity {
    /**
     * Assigned only in onReload's subscriber; every click path dereferences it, so the handlers
     * assume a fetch has already delivered a value.
     */
    private AuthInfo authInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_bank_use;
    }

    @Override
    protected void onReload() {
        showProgress();
        // The showProgress state set above is replaced by showContent only when an AuthInfo
        // arrives.
        addSubscription(VerifyHelper.fetchVerifyWithAdmittance(BankPayUseActivity.this, createCallback())
                .subscribe(authInfo -> {
                    showContent();
                    this.authInfo = authInfo;
                }));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the reload runs in onResume rather than once at start, returning from real-name
        // authentication, account opening or card binding refreshes authInfo, and the next tap
        // sees the new state.
        onReload();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("银行卡管理");
        findViewById(R.id.item_choose1).setOnClickListener(view -> openBankCardBinding());
        findViewById(R.id.item_choose3).setOnClickListener(view -> openPersonalCardList());
        findViewById(R.id.item_choose4).setOnClickListener(view -> openEnterpriseCardList());

    }

    private void openBankCardBinding() {
        // Admittance is checked first; without it no card screen opens and a toast tells the user
        // to ask the company signer for authorization.
        if (authInfo.getAdmittanceApplyCheckInfo().isAdmitted()) {
            try {
                // Chooses between the screen for an already bound card and the bind flow; both
                // receive the company name from authInfo.
                if (authInfo.isBindCard()) {
                    startActivity(ModuleLocator.getAuthModule().createBoundCardIntent(this, authInfo.getCompanyInfo().mCompanyName));
                } else {
                    startActivity(ModuleLocator.getAuthModule().createBindCardIntent(this, false, authInfo.getCompanyInfo().mCompanyName, -1L));
                }
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.show("请联系贵公司签章人进行授权");
        }
    }


    /**
     * ***************************个人钱包账户**************************************************
     */
    public void openPersonalCardList() {
        showLoading();
        addSubscription(PayApiProvider.getPayApi()
                .queryAccountInfoState(new DeviceParams(BankPayUseActivity.this))
                .compose(RequestTransformer.withCallback(BankPayUseActivity.this, createRequestCallback()))
                .subscribe(result -> {
                    hideLoading();
                    // Order of checks: an opened personal account goes straight to the list with
                    // type 0, a verified person without an account is offered account opening, and
                    // anyone else is sent to real-name authentication first.
                    if (result.isPersonalAccount()) {
                        startActivity(BankCardListActivity.createIntent(this, 0));
                    } else if (authInfo.getPersonInfo().isPersonVerifySuc()) {
                        showOpenAccountDialog();
                    } else {
                        showRealNameAuthDialog();
                    }
                }));
    }

    public void showRealNameAuthDialog() {
        // The confirm button opens real-name authentication through the auth module; the decline
        // button has no listener.
        DialogUtils.showConfirm(BankPayUseActivity.this, "", "您的个人结算通账户暂未开户，请您先完成实名认证，再开通结算通账户",
                "立即认证",
                (dialog, which) -> {
                    try {
                        ModuleLocator.getAuthModule().openRealNameAuth(BankPayUseActivity.this);
                    } catch (ModuleNotAssembledException e) {
                        e.printStackTrace();
                    }
                },
                "暂不开户",
                null);
    }

    public void showOpenAccountDialog() {
        // The confirm button opens the personal account opening page, getOpenAccountUrl(0),
        // through WebLauncher.
        DialogUtils.showConfirm(BankPayUseActivity.this, "未开户", "您的个人结算通账户暂未开户，请您先开通结算通账户",
                "立即开户",
                (dialog, which) -> WebLauncher.open(BankPayUseActivity.this, PocketUrls.getOpenAccountUrl(0)),
                "暂不开户",
                null);

    }


    /**
     * ***************************企业钱包账户**************************************************
     */

    public void openEnterpriseCardList() {
        showLoading();
        addSubscription(PayApiProvider.getPayApi()
                .queryAccountInfoState(new DeviceParams(BankPayUseActivity.this))
                .compose(RequestTransformer.withCallback(BankPayUseActivity.this, createRequestCallback()))
                .subscribe(result -> {
                    hideLoading();
                    // Mirrors the personal flow with type 1, but the fallback depends on
                    // isEsigner: a signer is offered company account opening, and anyone else only
                    // gets a message.
                    if (result.isCorpAccount()) {
                        startActivity(BankCardListActivity.createIntent(this, 1));
                    } else if (authInfo.isEsigner()) {
                        showEnterpriseOpenAccountDialog();
                    } else {
                        showEnterpriseNotOpenDialog();
                    }
                }));

    }




    /**
     * 企业没有钱包账户
     */
    private void showEnterpriseOpenAccountDialog() {
        // Uses getOpenAccountUrl(1), the enterprise counterpart of the URL in the personal dialog.
        DialogUtils.showConfirm(BankPayUseActivity.this, "未开户",
                "您所在企业的结算通账户暂未开户，请您先开通企业结算通账户",
                "立即开户",
                (dialog, which) -> WebLauncher.open(BankPayUseActivity.this, PocketUrls.getOpenAccountUrl(1)),
                "暂不开户",
                null);
    }

    /**
     * 非签章人：提示联系企业签章人开户
     */
    private void showEnterpriseNotOpenDialog() {
        // Informational only: showMessage is given no action, so the dialog offers nothing beyond
        // the message.
        DialogUtils.showMessage(BankPayUseActivity.this, "未开户",
                "您所在企业的结算通账户未开户，请联系贵公司企业签章人，开通结算通账户后再进行查看",
                null);
    }


}
