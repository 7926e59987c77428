/*
 * Runs the bank branch search screen and hands the chosen branch back to the screen that started
 * it. A caller builds the launch intent with createIntent, passing a bank id and an area code.
 * initData reads them and then wires the views. After that, each settled, changed keyword typed
 * into the search box becomes one queryBankBranch request to the pay API. Its result replaces the
 * list contents. Tapping a row puts that branch into the result intent with RESULT_OK and closes
 * the screen, and the caller reads it back with getBranchInfo.
 */
package com.lorrenix.bentley.pay.activity.pocket.bankBind;

import com.jakewharton.rxbinding.widget.RxTextView;

import rx.schedulers.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.adapter.bank.BankBranchAdapter;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.transfer.bank.BankBranch;
import com.lorrenix.bentley.pay.bankcard2.BankBranchQuery;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

/**
 * 银行卡开户行搜索页面
 */
public class BankCardBranchActivity extends AbsActivity {

    /** 银行Id */
    private static final String EXTRA_BANK_ID = "extra_bank_id";
    /**
     * Key for the area code extra; the value is copied unchanged into every branch query.
     */
    private static final String EXTRA_SEARCH_AREA_CODE = "extra_search_area_code";
    /**
     * Result extra key written by the branch choose listener and read by getBranchInfo, so both
     * sides must keep the same key.
     */
    private static final String BANK_BRANCH_INFO = "bank_branch_info";

    private EasyRecyclerView branchRecyclerView;
    private BankBranchAdapter branchAdapter;
    private EditText searchInput;

    private long bankId;
    private String searchAreaCode;

    /**
     * Start this intent for a result, because the chosen branch only comes back through setResult.
     */
    public static Intent createIntent(Context context, long bankId, String areaCode) {
        Intent intent = new Intent(context, BankCardBranchActivity.class);
        intent.putExtra(EXTRA_BANK_ID, bankId);
        intent.putExtra(EXTRA_SEARCH_AREA_CODE, areaCode);
        return intent;
    }

    /**
     * Expects the non-null data intent delivered with RESULT_OK; a missing extra yields null from
     * getSerializableExtra.
     */
    public static BankBranch getBranchInfo(Intent data) {
        return (BankBranch) data.getSerializableExtra(BANK_BRANCH_INFO);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_bank_card_branch;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A missing bank id extra becomes 0 and is still sent with each query.
        bankId = getIntent().getLongExtra(EXTRA_BANK_ID, 0L);
        searchAreaCode = getIntent().getStringExtra(EXTRA_SEARCH_AREA_CODE);
        // findViews must run before setupBranchList, because the list setup dereferences both
        // searchInput and branchRecyclerView.
        findViews();
        setupBranchList();
    }

    protected void findViews() {
        searchInput = (EditText) findViewById(R.id.et_search);
        branchRecyclerView = (EasyRecyclerView) findViewById(R.id.rv_branch);
    }

    private void setupBranchList() {
        setToolbarTitle("选择支行");
        branchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        branchRecyclerView.addItemDecoration(new SepMarginLeftLine(0));
        branchAdapter = new BankBranchAdapter(this);
        branchRecyclerView.setAdapter(branchAdapter);
        // Choosing a row ends the search: the branch travels back as a Serializable extra and the
        // activity finishes.
        branchAdapter.setBranchChooseListener(branch -> {
            Intent intent = new Intent();
            intent.putExtra(BANK_BRANCH_INFO, branch);
            setResult(RESULT_OK, intent);
            finish();
        });

        // The empty and progress layouts are registered before the subscription starts, so
        // showProgress and showEmpty have views to switch to.
        branchRecyclerView.setEmptyView(R.layout.view_empty_data);
        branchRecyclerView.setProgressView(R.layout.view_progress);
        // textChanges also emits the current text on subscribe, so an initial query with an empty
        // keyword runs at once. Debounce waits for 150 ms without typing, so typing "abc" quickly
        // sends one query. distinctUntilChanged then drops a keyword equal to the last one sent,
        // such as "ab" after adding and deleting a "c" within the pause.
        addSubscription(RxTextView.textChanges(searchInput)
                .debounce(150L, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(Object::toString)
                .distinctUntilChanged()
                .doOnSubscribe(() -> branchRecyclerView.showProgress())
                .observeOn(Schedulers.io())
                .switchMap(aCharSequence -> {
                    // switchMap drops the pending request for an older keyword once a newer
                    // keyword arrives, so a slow stale response cannot overwrite newer results.
                    BankBranchQuery branchQuery = new BankBranchQuery();
                    branchQuery.areaCode = searchAreaCode;
                    branchQuery.bankId = bankId;
                    branchQuery.keyword = aCharSequence.toString();
                    return PayApiProvider.getPayApi().queryBankBranch(branchQuery);
                })
                .retry((integer, throwable) -> integer <= 3 && throwable instanceof InterruptedIOException)
                .compose(RequestTransformer.withDefaultCallback(this, new ToastCallback() {
                    @Override
                    public void onRefused(String code, String message) {
                        super.onRefused(code, message);
                        branchRecyclerView.showRecycler();
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        super.onFailure(exception);
                        branchRecyclerView.showRecycler();
                    }
                }))
                .subscribe(response -> {
                    // The adapter is cleared first, so the list reflects only the latest keyword;
                    // a null or empty response switches to the empty view.
                    branchAdapter.clear();
                    if (response != null && response.size() > 0) {
                        branchAdapter.addAll(response);
                        branchRecyclerView.showRecycler();
                    } else {
                        branchRecyclerView.showEmpty();
                    }
                }));
    }

}
