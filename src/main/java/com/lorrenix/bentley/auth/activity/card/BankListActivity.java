/*
 * Lets the user pick an opening bank from a list grouped by letter, with sticky headers and a side
 * index. Each load clears the adapter, adds the server's common banks first, relabelled into one
 * starred group, then adds the full bank list and rebuilds the index from the adapter's items.
 * Picking a bank posts it on RxBus as a BankCardHolder and finishes with RESULT_OK. The result is
 * a JSON callback intent when the screen was launched through the web bridge, and otherwise the
 * BankCard itself under "bank_info".
 */
package com.lorrenix.bentley.auth.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.auth.R;
import com.lorrenix.bentley.auth.api.AuthServiceLocator;
import com.lorrenix.bentley.auth.model.BankCardHolder;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.view.IndexView;
import com.lorrenix.bentley.basic.module.view.recycler.StickyHeaderSepMarginLeftLine;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;
import com.lorrenix.bentley.basicbiz.bankcard.BankSelectAdapter;
import com.lorrenix.bentley.entry.domain.pay.BankCard;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BankListActivity extends AbsActivity {
    private RecyclerView recyclerView;
    private IndexView indexView;
    private BankSelectAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.auth_activity_bank_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) findView(R.id.list);
        indexView = (IndexView) findView(R.id.index_brand);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        setToolbarTitle("开户银行");
        LinearLayoutManager lm = createLinearLayoutManager();
        recyclerView.setLayoutManager(lm);
        adapter = new BankSelectAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));
        recyclerView.addItemDecoration(new StickyHeaderSepMarginLeftLine());
        recyclerView.setHasFixedSize(true);
        // Binds the side index to this list. buildLetterIndex supplies its entries later, once
        // data arrives.
        indexView.bindRecyclerView(recyclerView);

        adapter.setOnItemClickListener(position -> {
            BankCard item = adapter.getItem(position);

            // The bus post happens on every selection, in addition to the activity result set
            // below.
            RxBus.getInstance().post(new BankCardHolder(item));

            Intent result;
            if (WebBridgeHelper.isFromBridge(getIntent())) {
                // Only bankId and bankName reach a web-bridge caller. If a put throws, the
                // exception is printed and the partly filled object is still sent.
                JSONObject data = new JSONObject();
                try {
                    data.put("bankId", item.bankId);
                    data.put("bankName", item.bankName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result = WebBridgeHelper.createCallbackIntent(getIntent(), data.toString());
            } else {
                result = new Intent();
                result.putExtra("bank_info", item);
            }
            setResult(RESULT_OK, result);
            finish();
        });

        // The bank list is loaded here, while the screen's data is being set up, rather than on
        // each resume.
        onReload();
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();

        addSubscription(AuthServiceLocator.getAuthApi().getBankList(new DeviceParams())
                .compose(RequestTransformer.forPage(this, createCallback()))
                .subscribe(response -> {
                    showContent();
                    adapter.clear();
                    // Each list is skipped when it is null or empty. Common banks go in first so
                    // their starred group sits at the top and its index entry is position 0.
                    if (response.topBanks != null
                            && response.topBanks.size() != 0) {
                        adapter.addAll(markTopBanks(response.topBanks));
                    }
                    if (response.banks != null
                            && response.banks.size() != 0) {
                        adapter.addAll(response.banks);
                    }
                    buildLetterIndex();

                })
        );
    }

    /**
     * Sets letter on the given objects themselves, not on copies, so all common banks share one
     * sticky header labelled with the starred text. The returned list holds the same objects in
     * the same order.
     */
    private List<BankCard> markTopBanks(List<BankCard> banks) {
        List<BankCard> results = new ArrayList<>();
        for (BankCard b : banks) {
            b.letter = "★ 常用银行";
            results.add(b);
        }
        return results;
    }

    /**
     * 处理索引
     */
    private void buildLetterIndex() {
        SparseArray<String> mLetterData = new SparseArray<>();
        // Starting from a space means the first non-blank letter is always recorded.
        char letter = ' ';
        // Records the first position of each run of items whose letter starts with a new
        // character, skipping blank letters. For example, letters ★ 常用银行, ★ 常用银行, A, A, B give
        // {0:"★", 2:"A", 4:"B"}. Only the first character is compared, and only against the last
        // recorded one.
        for (int i = 0; i < adapter.getCount(); i++) {
            String dataLetter = adapter.getItem(i).letter;
            // The long starred group label is shortened to the single star used in the index.
            if ("★ 常用银行".equals(dataLetter)) {
                dataLetter = "★";
            }
            if (StringUtils.isNotBlank(dataLetter) && dataLetter.charAt(0) != letter) {
                mLetterData.put(i, dataLetter);
                letter = dataLetter.charAt(0);
            }
        }
        indexView.setIndexData(mLetterData);
    }
}
