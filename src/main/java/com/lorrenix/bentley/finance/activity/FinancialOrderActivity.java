/*
 * Screen that fetches the user's financial orders on creation and lists them, with a static hint
 * view as the footer. Tapping an order first runs FinanceChecker. The order's detail page opens in
 * a web view only when that check passes.
 */
package com.lorrenix.bentley.finance.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.SpaceItemDecoration;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.basicbiz.checker.FinanceChecker;
import com.lorrenix.bentley.entry.model.EntryRequest;
import com.lorrenix.bentley.finance.R;
import com.lorrenix.bentley.finance.adapter.FinancialOrderAdapter;
import com.lorrenix.bentley.finance.api.FinanceApiClient;
import com.lorrenix.bentley.finance.model.FinancialOrder;

import java.util.List;

public class FinancialOrderActivity extends AbsActivity {
    private RecyclerView recyclerView;
    private FinancialOrderAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.finance_activity_financial_order;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // initData configures the list through this field, so it must be assigned before initData
        // runs.
        recyclerView = (RecyclerView) findView(R.id.recycler_main);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setPageTitle("金融信息订单");

        recyclerView.setLayoutManager(createLinearLayoutManager());
        // Zero spacing between rows.
        recyclerView.addItemDecoration(new SpaceItemDecoration(0));

        adapter = new FinancialOrderAdapter(this);
        adapter.setOnItemClickListener((view, item) -> this.onItemClick(view, item));
        adapter.addFooter(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                // attachToRoot is false because the RecyclerView attaches the footer itself.
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.finance_view_hint, parent, false);
            }

            // Nothing to bind: the footer only shows the inflated hint layout.
            @Override
            public void onBindView(View headerView) {

            }
        });
        recyclerView.setAdapter(adapter);

        loadData();
    }

    private void onItemClick(View v, FinancialOrder item) {
        FinanceChecker.Request request = new FinanceChecker.Request();
        request.orderId = item.orderId;
        // Every check is sent with the same fixed status value; only orderId changes per item.
        request.status = "4";
        FinanceChecker.check(this, request, new FinanceChecker.Callback() {
            @Override
            public void onPassed() {
                // Runs only after the checker reports a pass; otherwise no page opens.
                WebLauncher.open(FinancialOrderActivity.this, item.detailUrl);
            }
        });
    }

    protected void loadData() {
        showLoading();
        addSubscription(FinanceApiClient.getInstance()
                .getFinancialOrders(new EntryRequest())
                .compose(LoadingTransformer.create(this, createCallback()))
                .subscribe(list -> showOrders(list))
        );
    }

    private void showOrders(List<FinancialOrder> data) {
        hideLoading();
        // A null or empty result hides the loading state but does not clear the list. Rows already
        // shown stay, and on a first empty load only the footer is visible.
        if (data == null || data.size() == 0) {
            return;
        }
        // Clearing first makes each load replace the list instead of appending to it.
        adapter.clear();
        adapter.addAll(data);
    }

}
