/*
 * Collects an amount and an optional memo for a transfer to one chosen colleague, then starts the
 * verification step. Intent extras supply the recipient, the account to pay from, the balance and
 * its display text. Tapping transfer calls createTransfer, then sendVerifyCode with the returned
 * order number. It then opens PocketVerifyCodeActivity with a PocketTransferCodeInfo whose status
 * is 4, which that page routes to its transfer branch. The whole chain is asynchronous, and each
 * step starts only from the success callback of the step before.
 */
package com.lorrenix.bentley.pay.activity.pocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.filter.DecimalDigitsInputFilter;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.entry.domain.pocket.PocketTransferCodeInfo;
import com.lorrenix.bentley.pay.entry.domain.pocket.TransferUserInfo;
import com.lorrenix.bentley.pay.entry.domain.request.SendCodeRequest;
import com.lorrenix.bentley.pay.entry.domain.request.TransferRequest;
import com.lorrenix.bentley.pay.payment.PayStatusNotifier;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.util.MoneyUtils;
import com.lorrenix.bentley.util.StringUtils;

import java.util.Locale;

/**
 * Description:钱包转账
 */
public class PocketTransferActivity extends AbsActivity {
    private TextView accountInfoView;
    private EditText priceInput;
    private EditText memoInput;

    private TransferUserInfo transferUser;
    /**
     * Raw balance from the intent extra, defaulting to 0. The amount watcher divides it by 100
     * before comparing it with the typed amount, so 12345 allows at most 123.45.
     */
    private Long balance;
    private String balanceDesc;


    public static Intent createIntent(Context context, TransferUserInfo transferUser, Long accountId, Long balance, String balanceDesc) {
        return new Intent(context, PocketTransferActivity.class)
                .putExtra("transfer_user_info", transferUser)
                .putExtra("out_account_id", accountId)
                .putExtra("balance", balance)
                .putExtra("balance_desc", balanceDesc);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_pocket_transfer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        readIntentExtras();

        bindViews();

        setupTransferUi();

        // Every event on PayStatusNotifier closes this page, whatever it carries. The verify page, by
        // contrast, only finishes on a success code.
        addSubscription(PayStatusNotifier.observeStatus(event -> finish()));
    }

    private void readIntentExtras() {
        transferUser = (TransferUserInfo) getIntent().getSerializableExtra("transfer_user_info");
        balance = getIntent().getLongExtra("balance", 0);
        balanceDesc = getIntent().getStringExtra("balance_desc");
    }

    private void bindViews() {
        accountInfoView = (TextView) findView(R.id.tv_account_info);
        priceInput = (EditText) findView(R.id.et_price);
        memoInput = (EditText) findView(R.id.et_memo);

        findView(R.id.btn_clear).setOnClickListener(v -> priceInput.getText().clear());
        findView(R.id.btn_transfer).setOnClickListener(v -> submitTransfer());
    }

    private void setupTransferUi() {
        setPageTitle("转账");

        // Without a recipient, the header, hint, input filter and amount cap are all left unset.
        if (transferUser == null) return;

        accountInfoView.setText(String.format("%s\t\t%s", transferUser.realName, transferUser.getAccountDesc()));

        priceInput.setHint(String.format(Locale.getDefault(), "剩余可转%s元", balanceDesc));
        // setFilters replaces the input's whole filter array, so DecimalDigitsInputFilter is the
        // only filter on this field.
        priceInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter()});
        priceInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                // Text that does not parse counts as 0.0 and is never capped. Example: with
                // balance 12345, typing "200" gives 200 > 123.45, so the text is replaced by
                // balanceDesc. The replace fires this watcher again, and it stops once the text is
                // no longer above the cap.
                if (StringUtils.toDoubleOrDefault(s.toString(), 0.0) > Double.valueOf(balance) / 100.0) {
                    s.replace(0, s.length(), balanceDesc);
                }
            }
        });
    }

    private void submitTransfer() {
        TransferRequest params = new TransferRequest();
        if (StringUtils.isEmpty(priceInput.getText().toString())) {
            ToastUtils.show("请输入转账金额");
            return;
        }

        params.targetUserId = transferUser.userId;
        params.outAccountId = getIntent().getLongExtra("out_account_id", 0);
        // The server receives the typed text converted by MoneyUtils.yuanToFen, not the raw
        // string.
        params.amount = MoneyUtils.yuanToFen(priceInput.getText().toString());
        params.memo = memoInput.getText().toString();

        showLoadingMessage("生成中...");

        // An order must exist before a code can be sent, because the code request is tied to the
        // returned orderNo. An empty orderNo stops the flow with a toast.
        addSubscription(PayApiProvider.getPayApi().createTransfer(params)
                .compose(RequestTransformer.forData(this, loadingCallback()))
                .subscribe(transferOrder -> {
                    hideLoading();
                    if (StringUtils.isEmpty(transferOrder.orderNo)) {
                        ToastUtils.show("支付单号异常");
                        return;
                    }
                    sendVerifyCode(transferOrder.orderNo);
                })
        );
    }

    private void sendVerifyCode(final String transCode) {
        SendCodeRequest params = new SendCodeRequest();
        // These values match what PocketVerifyCodeActivity.requestVerifyCode sends for a type-4
        // resend: accountType 1 from the data set below, and bizType 6. The first send and any
        // later resend therefore use the same request shape.
        params.accountType = 1;
        params.bizType = 6;
        params.orderNo = transCode;

        showLoadingMessage("发送中...");

        addSubscription(PayApiProvider.getPayApi().sendVerifyCode(params)
                .compose(RequestTransformer.forData(this, loadingCallback()))
                .subscribe(sendResult -> {
                    hideLoading();
                    if (null == sendResult) {
                        ToastUtils.show("数据异常");
                        return;
                    }

                    PocketTransferCodeInfo data = new PocketTransferCodeInfo();
                    data.setAccountType(1);
                    // getMobile reads the code field and getType the status field.
                    data.setCode(sendResult.mobile);
                    data.setOrderNo(params.orderNo);
                    data.setToken(sendResult.token);
                    // Status 4 becomes the verify page's type, which selects submitTransferCode on
                    // submit and the bizType 6 branch on resend.
                    data.setStatus(4);
                    // fromWeb is false, so a successful verification opens
                    // PocketModifyResultActivity instead of posting to RxBus.
                    PocketVerifyCodeActivity.start(this, data, false);
                })
        );
    }
}
