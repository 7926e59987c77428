/*
 * Lists the bank cards for an account type and returns the tapped card to the caller. initData
 * reads the account type, sets up the list, and loads cards in onReload, showing the empty state
 * when none come back. Tapping an item puts that card under EXTRA_CHOOSE_BANK_CARD and finishes
 * with RESULT_OK. For accountType 1, a toolbar icon opens BankCardBindActivity.
 */
package com.lorrenix.bentley.pay.activity.pocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.activity.pocket.bankBind.BankCardBindActivity;
import com.lorrenix.bentley.pay.adapter.PocketWithdrawBankCardAdapter;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.bankcard2.AccountTypeQuery;
import com.lorrenix.bentley.pay.transfer.bank.BankCard;


import java.io.Serializable;
import java.util.List;

/**
 * 账号提现-选择银行卡
 */
public class PocketWithdrawBankCardActivity extends AbsActivity{
    /**
     * Public so that PocketWithdrawActivity can read the chosen card from the result Intent.
     */
    public static final String EXTRA_CHOOSE_BANK_CARD = "extra_choose_bank_card";

    private static final String EXTRA_ACCOUNT_TYPE = "accountType";

    private RecyclerView listView;

    private PocketWithdrawBankCardAdapter adapter;

    private int accountType;


    public static Intent createIntent(Context context, int accountType) {
        Intent intent = new Intent(context, PocketWithdrawBankCardActivity.class);
        intent.putExtra(EXTRA_ACCOUNT_TYPE, accountType);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.inclued_abs_recycler_view;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        accountType = getIntent().getIntExtra(EXTRA_ACCOUNT_TYPE, 0);
        setTitleText("选择银行卡");

        setupCardList();

        onReload();
    }

    private void setupCardList() {
        // The add-card icon appears only for accountType 1; the bind screen is started without
        // asking for a result.
        if (accountType == 1) {
            setRightIcon(R.drawable.pay_icon_add, view -> startActivity(BankCardBindActivity.newIntent(this, accountType)));

        }

        listView = (RecyclerView) findView(R.id.list);
        listView.setLayoutManager(createLinearLayoutManager());
        adapter = new PocketWithdrawBankCardAdapter(this);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> {
            Intent intent = new Intent();
            // The adapter item is cast to Serializable, so an item type that is not Serializable
            // would throw ClassCastException here.
            intent.putExtra(EXTRA_CHOOSE_BANK_CARD, (Serializable) adapter.getItem(position));
            setResult(RESULT_OK, intent);
            finish();
        });
    }


    @Override
    protected void onReload() {
        super.onReload();

        showProgress();

        AccountTypeQuery request = new AccountTypeQuery();
        request.accountType = accountType;
        request.type = 2;
        addSubscription(
                PayApiProvider
                        .getPayApi()
                        .queryBankCards(request)
                        .compose(RequestTransformer.attach(this, createCallback()))
                        .filter(bankCards -> {
                            boolean validate = true;
                            if (bankCards == null || bankCards.size() == 0) {
                                validate = false;
                                showEmpty();
                            } else {
                                showContent();
                            }
                            return validate;
                        })
                        .subscribe(bankCards -> {
                            showBankCards(bankCards);
                        })
        );
    }

    /**
     * Each successful load passes its list straight to adapter.addItems.
     */
    private void showBankCards(List<BankCard> bankCards) {
        //有银行卡
        adapter.addItems(bankCards);

    }


}
