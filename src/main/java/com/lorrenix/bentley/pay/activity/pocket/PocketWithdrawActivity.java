/*
 * Lets the user withdraw part or all of an available balance to a bank card. createIntent passes
 * in the balance in fen and the account type; onReload fetches the withdrawable cards and
 * preselects the first, and the card picker can replace that choice through onActivityResult. A
 * text watcher enables the submit button only for amounts in range, validateWithdraw checks the
 * card and amount again on click, and submitWithdraw sends the request and opens a result screen
 * on success. A PayStatusNotifier subscription leaves the screen when a success status arrives,
 * and back always finishes, returning a bridge callback when the screen was opened from the web
 * bridge.
 */
package com.lorrenix.bentley.pay.activity.pocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.filter.DecimalDigitsInputFilter;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.image.ImageLoader;
import com.lorrenix.bentley.basic.service.network.ApiUrls;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.entry.domain.enums.ResultCode2;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.bankcard2.AccountTypeQuery;
import com.lorrenix.bentley.pay.payment.AmountTextWatcher;
import com.lorrenix.bentley.pay.payment.PayStatusNotifier;
import com.lorrenix.bentley.pay.transfer.bank.BankCard;
import com.lorrenix.bentley.pay.transfer2.CardAmountRequest;
import com.lorrenix.bentley.util.MoneyUtils;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

public class PocketWithdrawActivity extends AbsActivity {

    private static final String ALL_AMOUNT = "all_amount";
    private static final String ACCOUNT_TYPE = "account_type";

    /**
     * 提现金额
     */
    private EditText amountInput;

    /**
     * 提现金额提示
     */
    private TextView amountMsgView;
    /**
     * 提现的银行卡描述
     */
    private TextView bankDescView;
    private ImageView bankIconView;
    private View sureButton;
    /**
     * 全部提现金额（分）
     */
    private long allAmount;

    private int accountType;
    /**
     * Stays null until applyBankCard runs, and validateWithdraw refuses to submit while it is
     * null.
     */
    private Long cardId;

    /**
     * When false, the text watcher keeps the submit button disabled whatever amount is entered.
     */
    boolean canWithdraw = true;

    public static Intent createIntent(Context context, Long allAmount, int accountType) {
        Intent intent = new Intent(context, PocketWithdrawActivity.class);
        intent.putExtra(ALL_AMOUNT, allAmount);
        // This literal equals ACCOUNT_TYPE, the key that initData reads.
        intent.putExtra("account_type", accountType);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_pocket_withdraw;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Balance in fen; it is 0 when the extra is missing, which makes every positive amount
        // exceed it.
        allAmount = getIntent().getLongExtra(ALL_AMOUNT, 0);
        accountType = getIntent().getIntExtra(ACCOUNT_TYPE, 0);
        setTitleText("提现");
        bindViews();

        // Cards are loaded as soon as the screen opens, so a default card can be preselected.
        onReload();

        // When a success dealStatus arrives, the screen is left through onBackPressed.
        addSubscription(PayStatusNotifier.observeStatus(result -> {
            if (ResultCode2.isSuccess(result.dealStatus)) {
                //提现已提交
                onBackPressed();
            }
        }));
    }

    private void bindViews() {
        bankDescView = (TextView) findView(R.id.tv_bank_desc);
        bankIconView = (ImageView) findView(R.id.iv_bank_icon);
        amountInput = (EditText) findView(R.id.et_amount);
        amountMsgView = (TextView) findView(R.id.tv_amount_msg);
        ImageView clearButton = (ImageView) findView(R.id.iv_delete);
        View allWithdrawView = findView(R.id.tv_all_withdraw);
        sureButton = findView(R.id.btn_sure);
        View gotoDrawBtn = findView(R.id.go_draw);
        gotoDrawBtn.setOnClickListener(view -> WebLauncher.open(PocketWithdrawActivity.this, ApiUrls.resolveFawUrl("/payCenter/upgradeAccount")));

        amountInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter()});
        WidgetHelper.setupClearButton(this, amountInput, clearButton);
        // Puts the cursor after any existing text.
        amountInput.setSelection(amountInput.length());

        // Fills the input with the full balance converted to yuan; setText also triggers the
        // watcher below, which updates the message and the button.
        allWithdrawView.setOnClickListener(view -> amountInput.setText(MoneyUtils.fenToYuan(allAmount)));
        amountMsgView.setText(getString(R.string.pay_pocket_withdraw_msg, MoneyUtils.fenToYuan(allAmount)));

        amountInput.addTextChangedListener(new AmountTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // An empty input always disables submit.
                if (s == null || StringUtils.isEmpty(s.toString())) {
                    sureButton.setEnabled(false);
                } else {
                    // Text longer than 16 characters after trimming is skipped completely, so the
                    // message and button keep their previous state.
                    if (s.toString().trim().length() <= 16) {
                        long amount = MoneyUtils.yuanToFen(s.toString());
                        amountMsgView.setText(amount > allAmount ? "金额已超过可提现金额" : getString(R.string.pay_pocket_withdraw_msg, MoneyUtils.fenToYuan(allAmount)));
                        amountMsgView.setEnabled(amount <= allAmount);

                        // Submit is enabled only when the converted amount is at least 10000, at
                        // most allAmount, and canWithdraw is true. For example, with allAmount
                        // 50000 an input converting to 8000 stays disabled, one converting to
                        // 12000 is enabled, and one converting to 60000 is disabled and also
                        // switches the message to the over-limit text.
                        sureButton.setEnabled(amount > allAmount || amount < 10000 || !canWithdraw ? false : true);
                    }
                }

            }
        });
        sureButton.setOnClickListener(view -> submitWithdraw());

        // 0x123 is the request code that onActivityResult matches when the picker returns a card.
        bankDescView.setOnClickListener(view -> startActivityForResult(PocketWithdrawBankCardActivity.createIntent(PocketWithdrawActivity.this, accountType), 0x123));
    }


    @Override
    protected void onReload() {
        super.onReload();

        showProgress();

        AccountTypeQuery request = new AccountTypeQuery();
        request.accountType = accountType;
        request.type = 2;
        addSubscription(
                PayApiProvider.getPayApi().queryBankCards(request)
                        .compose(RequestTransformer.attach(this, new Callback() {

                            // Errors only restore the content view; no card is applied, so cardId
                            // stays null.
                            @Override
                            public void onRefused(String code, String message) {
                                showContent();
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                showContent();
                            }
                        }))
                        .subscribe(bankCards -> {
                            showBankCards(bankCards);
                        })
        );
    }

    private void showBankCards(List<BankCard> bankCards) {
        showContent();
        // The first card returned is preselected; a null or empty list leaves no card chosen.
        if (bankCards != null && bankCards.size() != 0) {
            applyBankCard(bankCards.get(0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data from the card picker replaces the current card.
        if (data != null && resultCode == RESULT_OK && requestCode == 0x123) {
            BankCard bankCard = (BankCard) data.getSerializableExtra(PocketWithdrawBankCardActivity.EXTRA_CHOOSE_BANK_CARD);
            applyBankCard(bankCard);
        }
    }


    /**
     * Updates the card label and icon and records cardId, which submitWithdraw sends.
     */
    private void applyBankCard(BankCard card) {
        bankDescView.setText(card.getAccountNoLastFour());
        ImageLoader.load(this, card.logo, bankIconView);
        cardId = card.cardId;
    }

    private void submitWithdraw() {
        if (validateWithdraw()) {
            CardAmountRequest request = new CardAmountRequest();
            request.accountType = accountType;
            request.amount = MoneyUtils.yuanToFen(amountInput.getText().toString());
            request.cardId = cardId;
            showLoading();
            addSubscription(
                    PayApiProvider.getPayApi().withdraw(request)
                            .compose(RequestTransformer.attachWithToast(this, new Callback() {
                                @Override
                                public void onRefused(String code, String message) {
                                    hideLoading();
                                    // Refusal code "9003" opens a dialog that links to the upgrade
                                    // page; any other refusal shows the server message as a toast.
                                    if (code.equals("9003")) {
                                        DialogUtils.showConfirm(PocketWithdrawActivity.this,
                                                "补充企业信息",
                                                "应监管要求，您的提现额度为（单笔1千，单日1万，一年20万），补充企业信息可提升提现额度",
                                                "去补充",
                                                (dialogInterface, i) -> WebLauncher.open(PocketWithdrawActivity.this, ApiUrls.resolveFawUrl("/payCenter/upgradeAccount")),
                                                "取消", null);
                                    } else {
                                        ToastUtils.show(message);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable e) {
                                    ToastUtils.showResId(R.string.common_net_error);
                                    hideLoading();
                                }
                            }))
                            .subscribe(result -> {
                                // On success the result screen opens but this activity does not
                                // call finish here.
                                hideLoading();
                                PocketModifyResultActivity.ResultData resultData = new PocketModifyResultActivity.ResultData();
                                resultData.title = "提现成功";
                                resultData.successMsg = "提现申请已提交";
                                resultData.successMemo = "等待银行处理，预计2小时内到账";

                                startActivity(PocketModifyResultActivity.createIntent(PocketWithdrawActivity.this, resultData));
                            })
            );
        }
    }


    /**
     * Checks run in order (card chosen, non-zero amount, amount within the balance), and only the
     * first failure is shown as a toast.
     */
    public boolean validateWithdraw() {
        boolean validate = true;

        //验证金额
        long amount = MoneyUtils.yuanToFen(amountInput.getText().toString());
        if (cardId == null) {
            validate = false;
            ToastUtils.show("请选择提现的银行卡");
        } else if (amount == 0) {
            validate = false;
            ToastUtils.show("请输入提现金额");
        } else if (amount > allAmount) {
            validate = false;
            ToastUtils.show("提现金额超出可提现金额");
        }

        return validate;
    }

    @Override
    protected boolean interceptBack() {
        if (WebBridgeHelper.isFromBridge(getIntent())) {
            setResult(RESULT_OK, WebBridgeHelper.createCallbackIntent(getIntent(), ""));
        }
        finish();
        return true;
    }
}
