/*
 * Pages through a client's past quotations into a pull-to-refresh list. page holds the next page
 * to request. A refresh resets it to 0, load-more and the reload button request its current value,
 * and each loaded batch moves it forward. onResume triggers a refresh, so the list is fetched
 * again from page 0 on first start and on every return to the screen.
 */
package com.lorrenix.bentley.dms.activity.calc;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;

import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.adapter.calc.QuotationAdapter;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.domain.Quotation;
import com.lorrenix.bentley.dms.request.HistoryQuery;

import java.util.List;

import rx.Subscription;

public class HistoryQuotationActivity extends AbsActivity implements SwipeRefreshLayout.OnRefreshListener, PullRecyclerAdapter.OnMoreListener {

    private PullRecycleView recyclerView;
    private QuotationAdapter adapter;

    private int page;
    /**
     * Defaults to 0 when the intent has no client_id.
     */
    private long clientId;

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_pull_recycler;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        clientId = getIntent().getLongExtra("client_id", 0);

        recyclerView = (PullRecycleView) findView(R.id.recycler_pull);
        initRecycler();
    }

    private void initRecycler() {
        setTitleText("\u5386\u53f2\u62a5\u4ef7");
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setRefreshListener(this);
        adapter = new QuotationAdapter(this);
        adapter.setFooterLayout(R.layout.view_item_load_more, this);
        adapter.setNoMoreView(R.layout.view_item_no_more);
        recyclerView.setAdapter(adapter);
        // The reload button retries the current page, not page 0.
        recyclerView.findViewById(R.id.reload).setOnClickListener(this::onReloadClick);
    }

    private void onReloadClick(View view) {
        loadQuotations();
    }

    private void loadQuotations() {
        // The full loading view is shown only for the first page; later pages rely on the
        // load-more footer.
        if (page == 0) {
            recyclerView.showLoading();
        }

        // The request page is captured at send time so the response can be compared against the
        // live page field. For example, a load-more for page 2 is in flight when a refresh sets
        // page to 0; the page 2 result then fails the check and is dropped.
        final HistoryQuery query = new HistoryQuery();
        query.clientId = clientId;
        query.page = page;

        Subscription subscription = ClientService.getInstance().getHistoryQuotations(query)
                .compose(RequestTransformer.forPage(this, new ResponseCallback() {
                    @Override
                    public void onFailure(String reasonCode, String reasonMessage) {
                        recyclerView.showError(reasonMessage);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        recyclerView.showNetworkError();
                    }
                }))
                .subscribe(quotations -> {
                    // A response for a page other than the current one is stale after a refresh.
                    if (query.page == page) {
                        onQuotationsLoaded(quotations);
                    }
                });

        subscriptions.add(subscription);
    }

    private void onQuotationsLoaded(List<Quotation> quotations) {
        // An empty first page shows the empty state and leaves page at 0. Page 0 clears the old
        // rows before adding, so a refresh replaces the list instead of appending to it.
        if (page == 0 && (quotations == null || quotations.size() == 0)) {
            recyclerView.showEmpty();
        } else {
            if (page == 0) {
                adapter.clear();
            }
            adapter.addAll(quotations);
            // The next page comes from the adapter rather than from page + 1.
            page = adapter.getNextPage();

            recyclerView.showContent();
        }
    }

    @Override
    public void onLoadMore() {
        loadQuotations();
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadQuotations();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData never loads, so the first fetch comes from here.
        onRefresh();
    }
}
