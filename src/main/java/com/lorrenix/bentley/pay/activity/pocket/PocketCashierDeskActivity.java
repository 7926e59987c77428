/*
 * Cashier screen for one payment, which lets the user choose to pay from the personal or the
 * company settlement account. The payment number arrives in the intent, and onReload runs once
 * from initData to load the amount, subject, deadline and per-account descriptions.
 * showCashierInfo turns those into at most two pay-type rows. The confirm button is enabled only
 * once a row is selected. submitPay asks which verification method the chosen account uses and
 * opens either the password screen or the SMS-code screen, passing the selected type and the
 * payment number. A success status posted through PayStatusNotifier closes this screen, and
 * leaving it with back posts a cancel.
 */
package com.lorrenix.bentley.pay.activity.pocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.entry.domain.enums.ResultCode2;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.adapter.PocketPayTypeAdapter;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.transfer2.AccountRequest;
import com.lorrenix.bentley.pay.transfer2.PayExtRequest;
import com.lorrenix.bentley.pay.account.AccountUsage;
import com.lorrenix.bentley.pay.account.OperateStatus;
import com.lorrenix.bentley.pay.payment.PayStatusNotifier;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;


public class PocketCashierDeskActivity extends AbsActivity {

    /**
     * Read from the "pay_no" extra. It is sent as payExtId when loading cashier info and is
     * forwarded to the verify screens. It is null if the extra is missing.
     */
    private String payNo;

    private PocketPayTypeAdapter payTypeAdapter;
    private TextView amountView;
    private TextView payMsgView;
    private TextView sureButton;
    private TextView payTimeView;

    public static Intent createIntent(Context context, String payNo) {
        Intent intent = new Intent(context, PocketCashierDeskActivity.class);
        intent.putExtra("pay_no", payNo);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_pocket_cashier_desk;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        payNo = getIntent().getStringExtra("pay_no");
        setToolbarTitle("支付");
        setupViews();
        // Loading happens here and on explicit reloads only, not on every resume.
        onReload();
    }

    private void setupViews() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.view_pay_type);
        TextView rechargeMsgView = (TextView) findView(R.id.tv_rechargeMsg);
        amountView = (TextView) findView(R.id.tv_pay_amount);
        payMsgView = (TextView) findView(R.id.tv_pay_msg);
        sureButton = (TextView) findView(R.id.btn_sure);
        payTimeView = (TextView) findView(R.id.tv_pay_time);
        sureButton.setOnClickListener(v -> submitPay());

        payTypeAdapter = new PocketPayTypeAdapter(this);
        recyclerView.setLayoutManager(createLinearLayoutManager());
        recyclerView.addItemDecoration(new SepMarginLeftLine(0));

        recyclerView.setAdapter(payTypeAdapter);
        /*
         * sureButton stays disabled until a pay type is selected
         * */
        sureButton.setEnabled(false);
        // Builds the recharge hint as plain text followed by an orange, underlined link text.
        // Tapping it opens the same help page.
        rechargeMsgView.setText(SpanUtils.from("点击查看 ").append("如何充值?")
                .setForegroundColor(ContextCompat.getColor(this, R.color.orange_FF8903))
                .setUnderline().build());
        rechargeMsgView.setOnClickListener(v ->
                WebLauncher.open(this, "https://b.carshop.example/sellCar/show.htm?pathName=cunguan_help"));
        // Nothing here disables the button again after a selection, which is why submitPay still
        // checks for a selected item.
        payTypeAdapter.setOnItemClickListener(position -> {
            if (payTypeAdapter.getSelectedItem() != null) {
                sureButton.setEnabled(true);
            }
        });
        // Any success status from a later verification step closes the cashier desk. The
        // subscription is registered with the activity through addSubscription.
        addSubscription(PayStatusNotifier.observeStatus(msg -> {
            if (ResultCode2.isSuccess(msg.dealStatus)) {
                finish();
            }
        }));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back first runs the default handling and then notifies listeners that the payment was
        // cancelled.
        PayStatusNotifier.postCancel();
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();
        // Old rows are cleared before the request, so a reload never shows options from an earlier
        // response.
        payTypeAdapter.clearItems();
        PayExtRequest request = new PayExtRequest();
        request.payExtId = payNo;
        addSubscription(PayApiProvider.getPayApi().getCashierInfo(request)
                .compose(RequestTransformer.forActivity(this, createCallback()))
                .filter(data -> {
                    if (data == null) {
                        showEmpty();
                    } else {
                        showContent();
                    }
                    return data != null;
                })
                .subscribe(data -> showCashierInfo(data)));
    }

    private void showCashierInfo(OperateStatus data) {
        //set pay amount info
        amountView.setText(getString(R.string.pay_rmb, data.payMount));
        payMsgView.setText(data.paySubject);
        payTimeView.setText(getString(R.string.pay_pocket_pay_duration_date, data.endTime));
        //set payType info
        List<PocketPayTypeAdapter.PayTypeItem> items = new ArrayList<>();
        PocketPayTypeAdapter.PayTypeItem personalAccount = new PocketPayTypeAdapter.PayTypeItem();
        personalAccount.typeDesc = getString(R.string.pay_pocket_personal_account);
        personalAccount.amountDesc = data.userOperateDesc;
        // An account whose operation check fails still gets a row, but it is marked disabled
        // rather than left out.
        personalAccount.status = data.isUserOperateSuccess()
                ? PocketPayTypeAdapter.PayTypeItem.STATUS_NORMAL : PocketPayTypeAdapter.PayTypeItem.STATUS_DISABLED;
        personalAccount.type = 0;
        PocketPayTypeAdapter.PayTypeItem companyAccount = new PocketPayTypeAdapter.PayTypeItem();
        companyAccount.typeDesc = getString(R.string.pay_pocket_company_account);
        companyAccount.amountDesc = data.corpOperateDesc;
        companyAccount.status = data.isCorpOperateSuccess()
                ? PocketPayTypeAdapter.PayTypeItem.STATUS_NORMAL : PocketPayTypeAdapter.PayTypeItem.STATUS_DISABLED;
        companyAccount.type = 1;
        // A row is added only when its description is not blank. For example, a response with a
        // personal description and an empty company description yields one personal row of type 0.
        if (StringUtils.isNotBlank(personalAccount.amountDesc)) {
            items.add(personalAccount);
        }
        if (StringUtils.isNotBlank(companyAccount.amountDesc)) {
            items.add(companyAccount);
        }
        payTypeAdapter.clearItems();
        payTypeAdapter.addItems(items);
        // The prompt to open an account appears only when both descriptions are empty. A
        // description of only spaces hides its row but does not count as empty here.
        if (StringUtils.isEmpty(data.userOperateDesc) && StringUtils.isEmpty(data.corpOperateDesc)) {
            // Confirming the message opens the account-status screen and closes this cashier desk.
            DialogUtils.showMessage(this, "", "请先开通结算通账号", (dialog, which) -> {
                startActivity(PocketActivity.createIntent(this));
                finish();
            });
        }
    }

    private void submitPay() {
        if (payTypeAdapter.getSelectedItem() == null) {
            ToastUtils.show("请选择付款方式");
        } else {
            AccountRequest request = new AccountRequest();
            // The selected row's type, 0 for personal or 1 for company, picks the account whose
            // payment methods are queried.
            request.accountType = payTypeAdapter.getSelectedItem().type;
            showLoadingDialog();
            addSubscription(PayApiProvider.getPayApi().queryPocketPaymethod(request)
                    .compose(RequestTransformer.forActivity(this, createRequestCallback()))
                    .subscribe(list -> {
                        if (list == null || list.size() == 0) {
                            ToastUtils.show("支付方式错误！");
                        } else {
                            // The first usage marked in use decides the next screen: type 2 goes
                            // to password verification, and any other type, including null, goes
                            // to SMS-code verification. If none is in use, no screen opens.
                            for (AccountUsage usage : list) {
                                if (usage.isInUsing()) {
                                    if (usage.type != null && usage.type == 2) {
                                        gotoPwdVerify();
                                        return;
                                    } else {
                                        gotoMsgCodeVerify();
                                        return;
                                    }
                                }
                            }
                        }
                    }));
        }
    }


    private void gotoMsgCodeVerify() {
        // The selected item is non-null here because submitPay only gets this far after checking
        // it.
        startActivity(PocketMsgCodeVerifyActivity.buildPayNoIntent(this,
                payTypeAdapter.getSelectedItem().type, payNo));
    }

    private void gotoPwdVerify() {
        startActivity(PocketPwdVerifyActivity.createIntentWithPayNo(this,
                payTypeAdapter.getSelectedItem().type, payNo));
    }

}
