/*
 * Shows the balances and bank-binding state of one account, for the account type passed in the
 * intent, and routes taps to the transfer, detail, flow, bank card, recharge and withdraw screens.
 * initData reads the type, styles the title bar and wires the click handlers once. onResume then
 * calls onReload, so the account is queried again each time the screen comes back to the
 * foreground. A non-null response goes to showAccount, which stores accountId, accountCode and
 * bankBound for the click handlers to read later, fills the amount views and may show the one-time
 * recharge guide.
 */
package com.lorrenix.bentley.pay.activity.pocket;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.guide.GuideBuilder;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.pay.activity.pocket.bankBind.BankCardListActivity;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.constant.AccountType;
import com.lorrenix.bentley.pay.entry.domain.request.AccountQuery;
import com.lorrenix.bentley.pay.entry.domain.pocket.PocketAccountResponse;
import com.lorrenix.bentley.util.MoneyUtils;


public class PocketAccountActivity extends AbsActivity {

    /**
     * Read from the "accountType" extra, with 0 when it is absent. It is sent in every query and
     * passed unchanged to each screen launched from here.
     */
    private int accountType;
    private Long accountId;
    /**
     * Holds the withdrawAmount text of the last loaded response. The transfer button passes it
     * both through MoneyUtils.yuanToFen and as the raw string.
     */
    private String accountCode;
    private Long userId;
    /**
     * Stays false until a load succeeds, so recharge and withdraw show the binding prompts until
     * then.
     */
    private boolean bankBound;

    private TextView tvAccountAmount;
    private TextView tvWithdrawAmount;
    private TextView tvFreezeAmount;
    private TextView tvBankStatus;
    private View btnTransfer;
    private View btnRecharge;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_pocket_account;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // AccountType.isPersonal picks the personal or the enterprise title.
        accountType = getIntent().getIntExtra("accountType", 0);
        boolean isPersonal = AccountType.isPersonal(accountType);
        setupTitle(isPersonal ? "个人存管账户" : "企业存管账户");
        setupViews();
    }

    @Override
    protected void setupTitle(String title) {
        super.setupTitle(title);
        // The toolbar is recoloured after super.setupTitle, so these lines override whatever the
        // base class applied.
        findView(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.orange_FFAD00));
        ((ImageView) findView(R.id.left_btn)).setImageResource(R.drawable.topbar_icon_back_white);
        ((TextView) findView(R.id.title)).setTextColor(ContextCompat.getColor(this, R.color.white));
        setRightTextColor(R.color.white);
        // The right-hand help button opens a help page through WebLauncher.
        setRightButton("帮助", view-> WebLauncher.open(this, "https://help.example/sellCar/show.htm?pathName=cunguan_help"));
    }

    @Override
    protected int getWindowBackgroundColor() {
        // The window background uses the same orange as the toolbar.
        return ContextCompat.getColor(this, R.color.orange_FFAD00);
    }

    /**
     * The click handlers read accountId, accountCode and bankBound when tapped, not when
     * they are set up. Before the first successful load these are null or false.
     */
    private void setupViews() {
        tvAccountAmount = (TextView) findView(R.id.tv_account_amount);
        tvWithdrawAmount = (TextView) findView(R.id.tv_withdraw_amount);
        tvFreezeAmount = (TextView) findView(R.id.tv_freeze_amount);
        tvBankStatus = (TextView) findView(R.id.tv_bank_status);
        btnTransfer = findView(R.id.btn_transfer);
        btnRecharge = findView(R.id.btn_recharge);
        btnTransfer.setOnClickListener(view->{
            // The amount goes out twice: converted by MoneyUtils.yuanToFen and as the unconverted
            // accountCode string.
            startActivity(PocketTransferChooseActivity.createIntent(this, accountId, MoneyUtils.yuanToFen(accountCode), accountCode));
        });
        findView(R.id.view_account_detail).setOnClickListener(view->{
            startActivity(PocketAccountDetailActivity.createIntent(this, accountType));
        });
        findView(R.id.view_flow).setOnClickListener(view->{
            startActivity(PocketFlowListActivity.createIntent(this, accountType, false));
        });
        findView(R.id.tv_amount_question).setOnClickListener(view->{
            DialogUtils.showMessage(this, "资金说明", getString(R.string.pay_pocket_account_msg), (dialog, which)->dialog.cancel());
        });
        // 跳到银行卡
        findView(R.id.view_bank_card).setOnClickListener(view->{
            startActivity(BankCardListActivity.createIntent(this, accountType));
        });
        btnRecharge.setOnClickListener(view -> {
           // When no card is bound, a confirm dialog appears. Its positive button opens the bank
           // card list; its negative button has a null listener.
           if (!bankBound) {
               DialogUtils.showConfirm(this,
                       "绑卡提示",
                       "为了您的资金安全，必须先绑定当前登录账户的同名银行卡后，再用绑定的银行卡进行充值。如当前使用企业存管账户，则绑定企业同名银行卡。",
                       "立即绑卡", ((dialog, which) -> startActivity(BankCardListActivity.createIntent(this, accountType))),
                       "下次再说", null);
           } else {
               // The recharge web page receives accountType as a query parameter added by
               // WebLauncher.appendParam.
               String url = WebLauncher.appendParam("https://pay.example/payCenter/topUpIndex", "accountType", String.valueOf(accountType));
               WebLauncher.open(this, url);
           }
        });
        // 提现
        findView(R.id.btn_withdraw).setOnClickListener(v -> {
            // Unlike recharge, an unbound account only gets a toast here, with no shortcut to
            // binding.
            if (!bankBound) {
                ToastUtils.show("请先绑定提现银行卡");
            } else {
                startActivity(PocketWithdrawActivity.createIntent(this, accountId, accountType));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from binding, recharge or withdrawal
        // shows values from a fresh query.
        onReload();
    }

    @Override
    protected void onReload() {
        showLoading();
        AccountQuery accountQuery = new AccountQuery();
        accountQuery.accountType = accountType;
        // pageCallback drives the page's error states. The filter shows the empty state and drops
        // a null response, so showAccount only ever receives non-null data.
        addSubscription(PayApiProvider.getPayApi().queryAccount(accountQuery).compose(RequestTransformer.forPage(this, pageCallback())).filter(pocketAccountResponse -> {
            if (pocketAccountResponse == null) {
                showEmpty();
                return false;
            } else {
                showContent();
                return true;
            }
        }).subscribe(pocketAccountResponse -> {
            showAccount(pocketAccountResponse);
        }));
    }

    private void showAccount(PocketAccountResponse pocketAccountResponse) {
        // The fields are written in the same pass that fills the views, so the click handlers act
        // on the values now on screen.
        accountId = pocketAccountResponse.getAccountInfo().accountId;
        userId = pocketAccountResponse.getAccountInfo().userId;
        accountCode = pocketAccountResponse.getAccountInfo().withdrawAmount;
        tvAccountAmount.setText(pocketAccountResponse.getAccountInfo().accountAmount);
        tvWithdrawAmount.setText(pocketAccountResponse.getAccountInfo().withdrawAmount);
        tvFreezeAmount.setText(pocketAccountResponse.getAccountInfo().freezeAmount);
        // A bound account shows an empty label; otherwise the "not bound" text appears.
        tvBankStatus.setText(pocketAccountResponse.getAccountInfo().bankBound? "" : "未绑定");
        bankBound = pocketAccountResponse.getAccountInfo().bankBound;
        // The transfer button is shown only when the response sets canTransfer.
        btnTransfer.setVisibility(pocketAccountResponse.canTransfer? View.VISIBLE : View.GONE);

        // 显示充值提示
        showRechargeGuide();
    }

    /**
     * The stored flag defaults to true when absent. It is written false before the guide is built,
     * so every later load skips the guide.
     */
    private void showRechargeGuide() {
        // the guide is shown only once
        if (LocalStorage.getBoolean("key_pocket_recharge_guide", true)) {
            LocalStorage.put("key_pocket_recharge_guide", Boolean.valueOf(false));
            // Highlights the recharge button and offsets the guide layout by a third of the screen
            // height; for example, a 1920-pixel screen gives an offset of 640.
            new GuideBuilder(this)
                    .begin()
                    .setTargetView(btnRecharge)
                    .setAlpha(0)
                    .setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
                    .setHighlightShape(1)
                    .setGuideLayout(R.layout.pay_view_guide_pocket_recharge)
                    .setOffsetY(ScreenUtil.getScreenHeight(this) / 3)
                    .setEnterAnimator(R.animator.animator_show)
                    .setExitAnimator(R.animator.animator_hide)
                    .show();
        }
    }
}
