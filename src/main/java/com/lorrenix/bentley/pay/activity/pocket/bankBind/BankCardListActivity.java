/*
 * Lists the bank cards bound for one account type and routes each card action: delete, unbind and
 * verify. onReload is the single refresh path. It runs once at start, every time PayStatusNotifier
 * emits, and after most action results. Verify first asks the server for the card status with
 * checkBankCard. Depending on the status, it then shows a waiting hint, starts SMS or
 * small-transfer verification, opens the modify screen, or offers to resend. Every request goes
 * through addSubscription. Success handlers pair showLoading with hideLoading.
 */
package com.lorrenix.bentley.pay.activity.pocket.bankBind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.dialog.BottomSelectDialog;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.payment.PayStatusNotifier;
import com.lorrenix.bentley.pay.activity.pocket.PocketMsgCodeVerifyActivity;
import com.lorrenix.bentley.pay.adapter.bank.BankCardAdapter;
import com.lorrenix.bentley.pay.transfer.bank.BankCard;
import com.lorrenix.bentley.pay.bankcard2.AccountTypeQuery;
import com.lorrenix.bentley.pay.bankcard2.BankAccountRequest;
import com.lorrenix.bentley.pay.bankcard2.BankCardDetail;
import com.lorrenix.bentley.pay.bankcard2.BankCardQuery;
import com.lorrenix.bentley.pay.bankcard2.BankCardRequest;
import com.lorrenix.bentley.util.StringUtils;

public class BankCardListActivity extends AbsActivity {

    private EasyRecyclerView cardRecyclerView;
    private BankCardAdapter cardAdapter;
    /** 绑定银行卡 */
    private View bindButton;

    /**
     * Read from the intent with default 0 and sent with every request. A value of 1 lets onReload
     * show the bind button; 0 with a non-Xiaoe card takes the SMS verification path.
     */
    private int accountType;

    public static Intent createIntent(Context context, int accountType) {
        Intent intent = new Intent(context, BankCardListActivity.class);
        // The same "accountType" key is read back in readExtras.
        intent.putExtra("accountType", accountType);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_bank_card_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The order matters. Extras come first because onReload sends accountType. Views must be
        // set up before onReload, because onReload changes bindButton's visibility.
        readExtras();
        findViews();
        setupViews();
        onReload();
        // Reloads whenever a pay status is posted, for example when BankTransferCheckActivity
        // finishes after a successful bind.
        addSubscription(PayStatusNotifier.observeStatus(status -> onReload()));
    }

    private void readExtras() {
        accountType = getIntent().getIntExtra("accountType", 0);
    }

    private void findViews() {
        cardRecyclerView = (EasyRecyclerView) findView(R.id.recycler_main);
    }

    private void setupViews() {
        setToolbarTitle("结算通银行卡");
        cardRecyclerView.setLayoutManager(createLinearLayoutManager());
        cardRecyclerView.setEmptyView(R.layout.pay_view_bank_card_list_empty);
        // The empty view's own bind button is wired right after setEmptyView, by looking it up
        // inside the recycler view.
        cardRecyclerView.findViewById(R.id.btn_empty_bind).setOnClickListener(v -> openBindCard());
        cardAdapter = new BankCardAdapter(this);
        cardRecyclerView.setAdapter(cardAdapter);
        cardAdapter.setOnItemBtnClickListener(new BankCardAdapter.CardActionListener() {
            @Override
            public void onCardDelete(BankCard card) {
                // Only the confirm button calls deleteCard; the cancel button has a null listener
                // and just closes the dialog.
                DialogUtils.showConfirm(BankCardListActivity.this,
                        "",
                        "确认删除此卡",
                        "确认",
                        (dialog, which) -> deleteCard(card.cardId),
                        "取消",
                        null
                );
            }

            @Override
            public void onCardVerify(BankCard card) {
                checkCardStatus(card);
            }

            @Override
            public void onCardMore(BankCard card) {
                // The sheet has a single item, so the item callback ignores position and always
                // asks to confirm unbinding.
                BottomSelectDialog selectDialog = new BottomSelectDialog(BankCardListActivity.this,
                        "卡片管理",
                        new CharSequence[]{"解除绑定"},
                        ((position, item) -> {
                            DialogUtils.showConfirm(BankCardListActivity.this,
                                    "",
                                    "确认解除绑定",
                                    "确认",
                                    (dialog, which) -> unbindCard(card),
                                    "取消",
                                    null
                            );
                        }));
                selectDialog.show();
            }
        });
        // The bind button belongs to the activity layout, not the empty view; onReload decides
        // whether it is visible.
        bindButton = findViewById(R.id.btn_bind);
        bindButton.setOnClickListener(v -> openBindCard());
    }

    /**
     * Unbinds a card by its card id and the current account type. A refusal shows the server
     * message, or a generic server error when that message is empty. A transport failure shows the
     * network error text. Success shows a dialog the user cannot dismiss by cancelling, and its
     * button triggers a reload.
     */
    private void unbindCard(BankCard card) {
        BankAccountRequest accountRequest = new BankAccountRequest();
        accountRequest.bankAccountId = card.cardId;
        accountRequest.bankAccountType = accountType;
        showLoading();
        addSubscription(PayApiProvider.getPayApi().unbindBankAccount(accountRequest)
                .compose(RequestTransformer.withCallback(this, new Callback() {
                    @Override
                    public void onRefused(String code, String message) {
                        hideLoading();
                        DialogUtils.showMessage(BankCardListActivity.this,
                                "解绑失败",
                                StringUtils.isEmpty(message) ? getString(R.string.common_server_error) : message);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        hideLoading();
                        DialogUtils.showMessage(BankCardListActivity.this,
                                "解绑失败",
                                getString(R.string.common_net_error));
                    }
                }))
                .subscribe(unbindResult -> {
                    hideLoading();
                    DialogUtils.showMessageNotCancelable(this,
                            "解绑成功",
                            "您的银行卡已成功解除绑定。",
                            (dialog, which) -> onReload());
                }));
    }

    /**
     * Asks the server for this card's status and branches on cardStatus. Status 0 shows the
     * wait-verify hint and reloads once the user confirms. Status 1 continues to verifyBankCard
     * with the phone number the server returned. Status 2 opens the modify screen and reloads
     * straight away. Status 4 asks whether to resend. Any other value, including 3, shows a toast
     * and reloads.
     */
    private void checkCardStatus(BankCard card) {
        showLoading();
        BankCardRequest bankCardRequest = new BankCardRequest();
        bankCardRequest.accountType = accountType;
        bankCardRequest.bankCardId = card.cardId;
        addSubscription(PayApiProvider.getPayApi().checkBankCard(bankCardRequest)
                .compose(RequestTransformer.withDefaultCallback(this, createRequestCallback()))
                .subscribe(response -> {
                    hideLoading();
                    switch (response.cardStatus) {
                        case 0: {
                            DialogUtils.showMessage(this,
                                    "",
                                    getText(R.string.pocket_bind_company_card_wait_verify_hint),
                                    "确定",
                                    (dialog, which) -> {
                                        dialog.dismiss();
                                        onReload();
                                    });
                            break;
                        }
                        case 1: {
                            verifyBankCard(card, response.phone);
                            break;
                        }
                        case 2: {
                            startActivity(BankCardBindActivity.newModifyIntent(this, accountType, card.cardId));
                            onReload();
                            break;
                        }
                        case 4: {
                            DialogUtils.showConfirm(this,
                                    "提示",
                                    getText(R.string.pocket_bind_company_card_instruction_resend).toString(),
                                    "确认",
                                    (dialog, which) -> requestResendCode(card),
                                    "取消",
                                    (dialog, which) -> dialog.cancel());
                            break;
                        }
                        default: {
                            ToastUtils.show("状态异常");
                            onReload();
                            break;
                        }
                    }
                }));
    }

    private void verifyBankCard(BankCard card, String phone) {
        // Only account type 0 with a non-Xiaoe card uses SMS code verification. Here
        // queryBankCardDetail must succeed first; its result is not read, it only gates
        // navigation. Every other card goes to the small-transfer intro screen, which leads on to
        // BankTransferCheckActivity.
        if (accountType == 0 && !card.isXiaoe()) {
            showLoading();
            BankCardDetail detail = new BankCardDetail();
            detail.accountType = accountType;
            detail.bankCardId = card.cardId;
            addSubscription(PayApiProvider.getPayApi().queryBankCardDetail(detail)
                    .compose(RequestTransformer.withCallback(this, createRequestCallback()))
                    .subscribe(result -> {
                        hideLoading();
                        startActivity(PocketMsgCodeVerifyActivity.buildBankCardIntent(this,
                                card.cardId,
                                phone));
                        onReload();
                    }));
        } else {
            startActivity(BankTransferTruckActivity.createIntent(this, card, accountType));
        }
    }

    /**
     * Re-issues queryBankCardDetail with just the account type and card id. On success it only
     * hides loading and reloads, with no toast.
     */
    private void requestResendCode(BankCard card) {
        showLoading();
        BankCardDetail detail = new BankCardDetail();
        detail.accountType = accountType;
        detail.bankCardId = card.cardId;
        addSubscription(PayApiProvider.getPayApi().queryBankCardDetail(detail)
                .compose(RequestTransformer.withCallback(this, createRequestCallback()))
                .subscribe(bankCardDetail -> {
                    hideLoading();
                    onReload();
                }));
    }

    /**
     * deleteCard uses toResponse, so the raw response reaches this handler. Only a true result
     * shows the toast and reloads; a false result just hides loading.
     */
    private void deleteCard(Long cardId) {
        showLoadingMessage("删除中...");
        BankCardQuery query = new BankCardQuery();
        query.accountType = accountType;
        query.bankCardId = cardId;
        addSubscription(PayApiProvider.getPayApi().deleteBankCard(query)
                .compose(RequestTransformer.toResponse(this, createRequestCallback()))
                .subscribe(response -> {
                    hideLoading();
                    if (response.result) {
                        ToastUtils.show("删除成功");
                        onReload();
                    }
                }));
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();
        // The bind button is made visible only for account type 1. The hide rule below then
        // applies to every type: it is hidden when the list is null, empty or holds 3 or more
        // cards. For type 1, 2 cards leave it visible and 3 cards hide it.
        if (accountType == 1) {
            bindButton.setVisibility(View.VISIBLE);
        }
        AccountTypeQuery query = new AccountTypeQuery();
        query.accountType = accountType;
        query.type = 1;
        addSubscription(PayApiProvider.getPayApi().queryBankCards(query)
                .compose(RequestTransformer.withDefaultCallback(this, createCallback()))
                .subscribe(response -> {
                    showContent();
                    if (response == null || response.size() <= 0 || response.size() >= 3) {
                        bindButton.setVisibility(View.GONE);
                    }
                    // The adapter is cleared before addAll, so each reload replaces the list
                    // instead of appending to it.
                    if (response != null && response.size() > 0) {
                        cardRecyclerView.showRecycler();
                        cardAdapter.clear();
                        cardAdapter.addAll(response);
                    } else {
                        cardRecyclerView.showEmpty();
                    }
                }));
    }

    private void openBindCard() {
        startActivity(BankCardBindActivity.newIntent(this, accountType));
    }

    /**
     * When the screen was opened from the web bridge, a RESULT_OK callback intent with an empty
     * payload is set before finishing. Returning true tells the base class the back press is
     * handled.
     */
    @Override
    protected boolean interceptBack() {
        if (WebBridgeHelper.isFromBridge(getIntent())) {
            setResult(RESULT_OK, WebBridgeHelper.createCallbackIntent(getIntent(), ""));
        }
        finish();
        return true;
    }

}
