/*
 * Shows the bank cards bound to one company, passed in as the "company" extra, and lets the user
 * add, edit or unbind them. onReload fetches the list from the auth API on every resume, replaces
 * the adapter contents and keeps the response in summary. The toolbar add button reads
 * summary.total at click time to enforce the ten-card limit. Edit and add both open
 * BankCardBindActivity, with -1 as the id for a new card, and a successful unbind runs onReload
 * again.
 */
package com.lorrenix.bentley.auth.activity.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.auth.R;
import com.lorrenix.bentley.auth.adapter.BankCardAdapter;
import com.lorrenix.bentley.auth.api.AuthServiceLocator;
import com.lorrenix.bentley.auth.request.CardIdRequest;
import com.lorrenix.bentley.auth.response.BindCardListResponse;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.model.DeviceParams;

public class BankCardManagerActivity extends AbsActivity {
    private RecyclerView recyclerView;
    private BankCardAdapter adapter;
    private String company;
    /**
     * Last list response. Each successful onReload sets it, and the add button's click handler
     * reads it later.
     */
    private BindCardListResponse summary;

    /**
     * The "company" key must match the one read in initData, which also hands the value to the
     * adapter's header.
     */
    public static Intent newIntent(Context context, String company) {
        Intent i = new Intent(context, BankCardManagerActivity.class);
        i.putExtra("company", company);
        return i;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.auth_activity_bank_card_manager;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) findView(R.id.recycler_main);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        setToolbarTitle("企业银行卡");
        recyclerView.setLayoutManager(createLinearLayoutManager());

        company = getIntent().getStringExtra("company");
        adapter = new BankCardAdapter(this, company);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemBtnClickListener(new BankCardAdapter.ItemBtnClickListener() {
            @Override
            public void onEditClick(Long cardId) {
                openBindPage(cardId);
            }

            @Override
            public void onCancelClick(int status, final Long cardId) {
                // Status 1 is the approved state counted by getApprovedCount, so the last approved
                // card cannot be unbound. With one approved and one rejected card, cancelling the
                // approved one shows a message, while cancelling the rejected one goes to the
                // confirm dialog.
                if (status == 1 && adapter.getApprovedCount() <= 1) {
                    DialogUtils.showMessage(BankCardManagerActivity.this,
                            "无法取消绑定", "企业下至少需要有一张通过审核的银行卡");
                } else {
                    DialogUtils.showConfirm(BankCardManagerActivity.this, "",
                            "是否确定解除这张银行卡的绑定？",
                            (dialog, which) -> unbindCard(cardId),
                            null);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from the bind page, where a
        // card may have been added or edited.
        onReload();
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();

        addSubscription(AuthServiceLocator.getAuthApi().getBindCardList(new DeviceParams())
                .compose(RequestTransformer.forPage(this, createCallback()))
                .subscribe(response -> {
                    summary = response;
                    showContent();
                    // Clearing first stops repeated reloads from appending duplicate rows.
                    adapter.clear();
                    adapter.addAll(summary.getBindBankCardList());
                    // The button is registered again on each load, and its handler reads the
                    // summary field when clicked, so it always sees the latest response.
                    setRightTextRes(R.string.auth_card_add, view -> {
                        // Ten or more linked cards blocks adding. For example, a total of 9 opens
                        // the bind page and a total of 10 shows the limit message.
                        if (summary.total >= 10) {
                            DialogUtils.showMessage(this, "无法添加银行卡",
                                    "一个企业下最多只能关联10张银行卡");
                        } else {
                            // -1 is the card id passed when adding a new card, as opposed to the
                            // existing id that onEditClick passes.
                            openBindPage(-1L);
                        }
                    });
                })
        );
    }

    private void openBindPage(Long cardId) {
        startActivity(BankCardBindActivity.createIntent(this, true, company, cardId));
    }

    private void unbindCard(Long cardId) {
        showLoadingMessage("解绑中...");
        CardIdRequest request = new CardIdRequest();
        request.cardId = cardId;
        addSubscription(AuthServiceLocator.getAuthApi().unbindCard(request)
                .compose(RequestTransformer.forRequest(this, createRequestCallback()))
                .subscribe(response -> {
                    hideLoading();
                    // Fetches the list again so the unbound card disappears and later
                    // approved-count checks use fresh data.
                    onReload();
                })
        );
    }

}
