/*
 * Shows the bank list grouped under letter headers with a sticky header and a side index, plus a
 * search mode that filters the same data, and returns the tapped bank to the caller. onReload
 * fetches the list: the grouped form fills the main adapter and drives buildIndex, while the flat
 * form is kept in allBanks for searching. Opening search swaps in searchAdapter and detaches the
 * sticky decoration and the index; cancelling reverses those steps. A tap in either adapter ends
 * the screen with the chosen bank as the result.
 */
package com.lorrenix.bentley.pay.activity.pocket.bankBind;

import com.jakewharton.rxbinding.widget.RxTextView;

import rx.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.module.filter.BankNameSearchWatcher;
import com.lorrenix.bentley.basic.module.view.IndexView;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.adapter.bank.BankAdapter;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.transfer.bank.BankInfo;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @description 选择银行
 */

public class BankCardBankActivity extends AbsActivity {

    private View searchButtonView;
    private View searchIconView;

    private View searchEditContainer;
    private EditText searchEdit;
    private View searchCancelView;
    private ImageView clearButton;

    private RecyclerView recyclerView;
    /**
     * Kept as a field so the same decoration can be removed when search opens and added back on
     * cancel.
     */
    private RecyclerView.ItemDecoration stickyDecoration;
    private BankAdapter adapter;
    private BankAdapter searchAdapter;
    // 快速索引
    private IndexView indexView;
    // 银行数据源
    private List<BankInfo> allBanks;

    /**
     * setupViews reads this extra back with getLongExtra and 0 as the default.
     */
    public static Intent newIntent(Context context, Long bankId) {
        return new Intent(context, BankCardBankActivity.class).putExtra("bank_id", bankId);
    }

    public static BankInfo getBankInfo(Intent intent) {
        return (BankInfo) intent.getSerializableExtra("bank_info");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_bank_card_bank;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        findViews();
        setupViews();
        onReload();
    }

    private void findViews() {
        searchButtonView = findView(R.id.view_search_btn);
        searchIconView = findView(R.id.btn_search);
        searchEditContainer = findView(R.id.view_search_edit);
        searchEdit = findView(R.id.et_search);
        searchCancelView = findView(R.id.btn_search_cancel);
        clearButton = findView(R.id.btn_search_clear);
        recyclerView = findView(R.id.recycler_main);
        indexView = findView(R.id.view_index);
    }

    private void setupViews() {
        setToolbarTitle("选择银行");
        recyclerView.setLayoutManager(createLinearLayoutManager());
        // Both adapters are built with the same incoming bank id; only the main, grouped adapter
        // is attached at first.
        adapter = new BankAdapter(this, getIntent().getLongExtra("bank_id", 0L));
        searchAdapter = new BankAdapter(this, getIntent().getLongExtra("bank_id", 0L));
        recyclerView.setAdapter(adapter);
        stickyDecoration = new StickyHeaderDecoration(adapter);
        recyclerView.addItemDecoration(stickyDecoration);
        indexView.bindRecyclerView(recyclerView);

        searchAdapter.setOnBankChooseListener(bank -> returnResult(bank));
        adapter.setOnBankChooseListener(bank -> returnResult(bank));

        WidgetHelper.setupClearButton(this, searchEdit, clearButton);

        // Entering search hides and unbinds the index and drops the sticky headers, because
        // searchAdapter holds a flat list of banks rather than the grouped one.
        searchIconView.setOnClickListener(v -> {
            searchEditContainer.setVisibility(View.VISIBLE);
            searchButtonView.setVisibility(View.GONE);
            indexView.setVisibility(View.GONE);
            indexView.bindRecyclerView(null);
            recyclerView.removeItemDecoration(stickyDecoration);
            recyclerView.setAdapter(searchAdapter);
        });

        // Restores the grouped view in the reverse order of the search click: the sticky
        // decoration and main adapter go back on, then the index is shown and rebound.
        searchCancelView.setOnClickListener(v -> {
            searchEdit.setText("");
            searchEditContainer.setVisibility(View.GONE);
            searchButtonView.setVisibility(View.VISIBLE);
            searchAdapter.clear();
            recyclerView.addItemDecoration(stickyDecoration);
            recyclerView.setAdapter(adapter);
            indexView.setVisibility(View.VISIBLE);
            indexView.bindRecyclerView(recyclerView);
        });

        // Text changes are debounced by 300 ms on the main thread and repeated strings are
        // dropped, so filtering runs once per pause in typing and adapter updates happen on the
        // main thread.
        addSubscription(RxTextView.textChanges(searchEdit)
                .debounce(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(Object::toString)
                .distinctUntilChanged()
                .subscribe(keyword -> {
                    // Before onReload delivers data, allBanks is null and keystrokes are ignored.
                    if (allBanks != null) {
                        List<BankInfo> filterBanks = new ArrayList<>();
                        if (StringUtils.isNotBlank(keyword)) {
                            for (BankInfo bankInfo : allBanks) {
                                String bankName = bankInfo.bankName;
                                // 银行名 关键字匹配
                                if (bankName.contains(keyword) || BankNameSearchWatcher.getInstance()
                                        .getSpelling(bankName)
                                        .startsWith(keyword)) {
                                    Logger.error(
                                            "spell",
                                            BankNameSearchWatcher.getInstance().getSpelling(bankName));
                                    filterBanks.add(bankInfo);
                                }
                            }
                        }
                        searchAdapter.clear();
                        // Decided on the field's current text rather than the debounced keyword:
                        // an empty field shows every bank, otherwise the filtered list is shown
                        // with the keyword. A keyword of only spaces is not empty but is blank, so
                        // it shows an empty list.
                        if (StringUtils.isEmpty(searchEdit.getText().toString())) {
                            searchAdapter.addAll(allBanks);
                        } else {
                            searchAdapter.addAll(filterBanks);
                            searchAdapter.setKeyword(keyword);
                        }
                    }
                }));
    }

    private void returnResult(BankInfo bank) {
        Intent intent = new Intent();
        intent.putExtra("bank_info", bank);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();
        addSubscription(PayApiProvider.getPayApi()
                .getBankList(new DeviceParams())
                .compose(RequestTransformer.create(this, createCallback())).subscribe(response -> {
                    // A null body shows the empty state. A body whose banks list is null still
                    // shows content, and allBanks becomes an empty list so search has something to
                    // iterate.
                    if (response == null) {
                        showEmpty();
                    } else {
                        showContent();
                        allBanks = response.banks;
                        if (allBanks == null) {
                            allBanks = new ArrayList<>();
                        }
                        adapter.addAll(response.getGroupedBanks());
                        buildIndex();
                    }
                }));
    }

    /**
     * Maps the first adapter position of each new leading letter to its label for the side index,
     * after shortening the "常用银行" label to "常". Example: letters 常用银行, A, A, B at positions 0 to 3
     * give {0:"常", 1:"A", 3:"B"}. Blank letters are skipped without resetting previous, so a
     * letter that resumes after blank rows is not indexed again.
     */
    private void buildIndex() {
        SparseArray<String> indexData = new SparseArray<>();
        char previous = ' ';
        for (int i = 0; i < adapter.getCount(); ++i) {
            String letter = adapter.getItem(i).letter;
            if ("常用银行".equals(letter)) {
                letter = "常";
            }
            if (StringUtils.isNotBlank(letter)) {
                char c = letter.charAt(0);
                if (c != previous) {
                    indexData.put(i, letter);
                    previous = c;
                }
            }
        }
        indexView.setIndexData(indexData);
    }

}
