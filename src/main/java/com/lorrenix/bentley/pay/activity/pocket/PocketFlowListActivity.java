/*
 * Lists money flows for one account page by page, either as transfer records or as general
 * transactions with a type filter. loadData builds a FlowListQuery and chooses the page from the
 * adapter's row count: an empty adapter means page 1, otherwise the next page. Pull-to-refresh and
 * picking a filter both clear the adapter before calling loadData, which restarts paging.
 * Load-more from the adapter simply calls loadData again. The filter panel and its button exist
 * only for non-transfer lists, and their types come from the first response that carries
 * flowTypes.
 */
package com.lorrenix.bentley.pay.activity.pocket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.GridSpacingItemDecoration;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.FilterView;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.module.view.recycler.SpaceItemDecoration;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.pay.adapter.FlowFilterAdapter;
import com.lorrenix.bentley.pay.adapter.FlowListAdapter;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.constant.AccountType;
import com.lorrenix.bentley.pay.entry.domain.request.FlowListQuery;
import com.lorrenix.bentley.pay.entry.domain.pocket.FlowTypeItem;
import com.lorrenix.bentley.pay.entry.domain.pocket.FlowListResponse;

import rx.functions.Action1;

public class PocketFlowListActivity extends AbsActivity implements PullRecyclerAdapter.OnMoreListener {

    /**
     * Falls back to the personal account value when the intent has no "accountType" extra.
     */
    private int accountType;
    /**
     * One-based page number. Only loadData changes it, by resetting it to 1 or incrementing it.
     */
    private int pageNo = 1;

    /**
     * Chooses the title and the flow type, and decides whether the filter UI is built. When it is
     * true, filterView and filterAdapter stay null.
     */
    private boolean isTransfer = false;

    private FilterView filterView;
    private FlowFilterAdapter filterAdapter;

    private PullRecycleView listView;
    private FlowListAdapter flowAdapter;
    /**
     * Null until the user picks a filter type.
     */
    private FlowTypeItem selectedType;

    public static Intent createIntent(Context context, int accountType, boolean isTransfer) {
        Intent intent = new Intent(context, PocketFlowListActivity.class);
        intent.putExtra("accountType", accountType);
        intent.putExtra("is_transfer", isTransfer);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_pull_recycle_view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        accountType = getIntent().getIntExtra("accountType", AccountType.PERSONAL_ACCOUNT.getValue());
        isTransfer = getIntent().getBooleanExtra("is_transfer", false);
        setupTitle(isTransfer? "转账记录" : "交易明细");
        setupViews();
        loadData();
    }

    private void setupViews() {
        if (!isTransfer) {
            filterView = new FilterView(this);
            // Both dimensions are set to -1, which is MATCH_PARENT, so the panel overlays the
            // whole content view above the list.
            filterView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            ((ViewGroup)findView(com.lorrenix.bentley.basic.R.id.content_view)).addView(filterView);
            filterView.init();
            // The panel stays hidden until the filter button toggles it.
            filterView.setVisibility(View.GONE);
            setRightTextColor(R.color.black_373737);
            RecyclerView recyclerView = filterView.getContentView();
            int space = DensityUtils.dp2px(15.0F);
            recyclerView.setPadding(space, space, space, space);
            // Lays the filter types out in a four-column grid with 10dp gaps and 15dp padding.
            recyclerView.setLayoutManager(gridLayoutManager(4));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtils.dp2px(10.0F), false));
            filterAdapter = new FlowFilterAdapter(this);
            recyclerView.setAdapter(filterAdapter);
            // Hides the panel, stores the chosen type and clears the list, so loadData treats the
            // next request as page 1 with the new type.
            filterAdapter.setOnItemClickListener(position->{
                filterView.hide();
                selectedType = filterAdapter.getItem(position);
                flowAdapter.clear();
                loadData();
            });
        }

        listView = (PullRecycleView) findView(R.id.list);
        listView.setLayoutManager(linearLayoutManager());
        listView.addItemDecoration(new SpaceItemDecoration(15));
        flowAdapter = new FlowListAdapter(this);
        flowAdapter.setMoreListener(this);
        listView.setAdapter(flowAdapter);
        // The adapter must be cleared first; otherwise loadData would see existing rows and fetch
        // the next page instead of refreshing.
        listView.setPullRefreshListener(()->{
            flowAdapter.clear();
            loadData();
        });
    }

    protected void loadData() {
        // The row count decides the paging. With no rows, the loading state shows and pageNo
        // becomes 1; with rows, pageNo is incremented.
        if (flowAdapter.getDataCount() == 0) {
            showLoading();
            pageNo = 1;
        } else {
            ++pageNo;
        }
        FlowListQuery flowListQuery = new FlowListQuery();
        flowListQuery.accountType = accountType;
        flowListQuery.pageNo = pageNo;
        // pageIndex is the zero-based form of pageNo. The first load sends pageNo 1 and pageIndex
        // 0; the next load-more sends 2 and 1.
        flowListQuery.pageIndex = pageNo - 1;
        // transfer records use type 6; without a chosen filter 999 is sent
        flowListQuery.flowType = isTransfer? 6 : (selectedType == null? 999 : selectedType.type.intValue());
        // An empty or missing page shows the empty state when nothing is listed yet. Otherwise it
        // calls stopMore to end loading more and keeps the rows, leaving pageNo at its incremented
        // value.
        addSubscription(PayApiProvider.getPayApi().queryFlowList(flowListQuery).compose(RequestTransformer.forPage(this, pageCallback())).filter(flowListResponse-> {
            if (flowListResponse == null || flowListResponse.flows == null || flowListResponse.flows.size() == 0) {
                if (flowAdapter.getDataCount() == 0) {
                    showEmpty();
                } else {
                    flowAdapter.stopMore();
                }
                return false;
            } else {
                showContent();
                return true;
            }
        }).subscribe((Action1<FlowListResponse>) this::onDataLoaded));
    }

    @Override
    public void onLoadMore() {
        // Load-more relies on the adapter already holding rows, so that loadData advances to the
        // next page.
        loadData();
    }

    public void onDataLoaded(FlowListResponse flowListResponse) {
        // The filter items are filled only while filterAdapter is empty, so the button and items
        // are set once per screen. The isTransfer check comes first, so the null filterAdapter of
        // a transfer list is never touched.
        if (!isTransfer && filterAdapter.getItemCount() == 0 && flowListResponse.flowTypes != null && !isTransfer) {
            setRightButton("筛选", view->{
                // The button toggles the panel according to its current visibility.
                if (filterView.getVisibility() == View.VISIBLE) {
                    filterView.hide();
                } else {
                    filterView.show();
                }
            });
            filterAdapter.clearItems();
            filterAdapter.addItems(flowListResponse.flowTypes);
        }
        // Appends the page's rows after any rows already loaded.
        flowAdapter.addAll(flowListResponse.flows);
    }
}
