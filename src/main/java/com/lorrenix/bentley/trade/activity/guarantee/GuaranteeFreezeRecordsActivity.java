/*
 * Paged list of guarantee freeze records, loaded once in initData. Pull-to-refresh restarts from
 * offset 0, and the load-more footer continues from the adapter's count. Each onReload call builds
 * one getFreezeRecords query and adds its subscription to subscriptions; the response replaces the
 * list on the first page and appends to it otherwise.
 */
package com.lorrenix.bentley.trade.activity.guarantee;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.entry.model.PagedQuery;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.adapter.GuaranteeFreezeRecordAdapter;
import com.lorrenix.bentley.trade.api.TradeApiProvider;

import rx.Subscription;
import rx.functions.Func1;

import java.util.List;

/**
 * 保障金冻结列表页面
 */
public class GuaranteeFreezeRecordsActivity extends AbsActivity implements PullRecyclerAdapter.OnMoreListener {
    private PullRecycleView recycleView;
    private GuaranteeFreezeRecordAdapter adapter;

    private int pageIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.include_pull_recycle_view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle("保障金冻结记录");
        initPageViews();
        onReload();
    }

    private void initPageViews() {
        recycleView = (PullRecycleView) findView(R.id.list);
        recycleView.setRecyclerPadding(0, DensityUtils.dpToPx(10.0F), 0, DensityUtils.dpToPx(10.0F));
        recycleView.setLayoutManager(createLinearLayoutManager());
        adapter = new GuaranteeFreezeRecordAdapter(this);
        recycleView.setAdapter(adapter);
        adapter.setNoMoreView(R.layout.view_item_no_more);
        // The load-more footer reports to this activity's onLoadMore.
        adapter.setFooterLayout(R.layout.view_item_load_more, this);
        recycleView.setRefreshListener((SwipeRefreshLayout.OnRefreshListener) () -> {
            // Refresh only resets the offset; the old records stay visible until the first-page
            // response arrives and clears them.
            pageIndex = 0;
            onReload();
        });
    }

    @Override
    protected void onReload() {
        super.onReload();
        if (pageIndex == 0) {
            showProgress();
        }

        final PagedQuery query = new PagedQuery();
        query.start = pageIndex;
        Subscription subscription = TradeApiProvider.getTradeApi()
                .getFreezeRecords(query)
                .compose(RequestTransformer.create(this, new Callback() {
                    @Override
                    public void onRefused(String code, String message) {
                        ToastUtils.show(message);
                        recycleView.finishLoading(pageIndex == 0, message);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        recycleView.finishLoading(pageIndex == 0);
                    }
                }))
                .filter((Func1<List, Boolean>) list -> {
                    // A null or empty response yields false, showing the empty view only for the
                    // first page. Otherwise content is shown and it yields true.
                    if (list == null || list.size() == 0) {
                        if (pageIndex == 0) {
                            showEmpty();
                        } else {
                            // An empty later page stops paging instead of replacing the list with
                            // the empty view.
                            adapter.stopMore();
                        }
                        recycleView.stopRefresh();
                        return false;
                    } else {
                        showContent();
                        return true;
                    }
                })
                .subscribe(list -> {
                    // Example: after a refresh with 20 records shown, the reply clears them before
                    // adding the new page, while a load-more at offset 20 appends instead.
                    if (pageIndex == 0) {
                        adapter.clear();
                    }
                    adapter.addAll(list);
                    recycleView.stopRefresh();
                });

        subscriptions.add(subscription);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, GuaranteeFreezeRecordsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        // The offset is the number of records already loaded, so with 15 shown the next request
        // asks for start 15.
        pageIndex = adapter.getCount();
        onReload();
    }
}
