/*
 * Shows one order list with pull-to-refresh, a load-more footer and progress, empty and error
 * views, the empty layout chosen by the view type from newInstance. Every load goes through
 * onIndexChanged, which requests orders from a start offset, posts a Status event on RxBus, then
 * either replaces the rows (offset 0) or appends them. onRefresh restarts from offset 0,
 * onLoadMore continues from pageIndex, and showing a hidden fragment reloads from the start.
 */
package com.lorrenix.bentley.trade.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrenix.bentley.basic.module.abs.AbsBasePagerFragment;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.adapter.OrderListAdapter;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.request.TypeRequest;
import com.lorrenix.bentley.trade.entry.support.OrderRefreshEvent;
import com.lorrenix.bentley.trade.entry.model.Status;

import rx.Subscription;
import rx.functions.Func1;

import java.util.List;

public class OrderListFragment extends AbsBasePagerFragment implements SwipeRefreshLayout.OnRefreshListener, PullRecyclerAdapter.OnMoreListener {
    private PullRecycleView recycleView;

    private OrderListAdapter adapter;
    /**
     * Order list type from the arguments; it is sent as the request type and passed to the adapter
     * and to Status, and the value 1 picks the buyer empty layout.
     */
    private int viewType;
    private int pageIndex=0;
    private boolean needRefresh = false;

    public static OrderListFragment newInstance(int viewType) {
        Bundle args = new Bundle();
        args.putInt("order_view_type", viewType);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Marks the fragment as not loaded; onCreateView then loads the first page itself.
        setLoaded(false);
        if (args != null) {
            viewType = args.getInt("order_view_type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_pull_recycle, container, false);
        bindViews(rootView);
        recycleView.setLayoutManager(createVerticalLayoutManager());

        if (viewType == 1) {
            recycleView.setEmptyView(R.layout.trade_view_empty_order_buyer);
        } else {
            recycleView.setEmptyView(R.layout.trade_view_empty_order_sale);
        }
        recycleView.setProgressView(R.layout.view_progress);
        recycleView.setErrorView(R.layout.view_error);
        // The error view's reload button restarts from the first page, the same as a pull refresh.
        recycleView.findViewById(R.id.reload).setOnClickListener(v->onRefresh());
        recycleView.setRefreshListener(this);

        adapter = new OrderListAdapter(getActivity(), viewType);
        recycleView.setAdapter(adapter);
        // 设置加载更多
        adapter.setFooterLayout(R.layout.view_item_load_more, this);
        adapter.setNoMoreFooter();
        // Initial load of the first page, done each time the view is created.
        onIndexChanged(0);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Becoming visible again reloads from offset 0, so any appended pages are dropped on
            // the next result.
            onIndexChanged(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts a single OrderRefreshEvent on resume when needRefresh is set, then clears the flag
        // so the next resume posts nothing.
        if(needRefresh) RxBus.getInstance().post(new OrderRefreshEvent());
        needRefresh = false;
    }

    private void bindViews(View rootView) {
        recycleView = (PullRecycleView) rootView.findViewById(R.id.pull_list);
    }

    /**
     * The index is an item offset: after a first load of 20 orders pageIndex becomes 20, so the
     * next onLoadMore sends start 20.
     */
    @Override
    public void onIndexChanged(int index) {
        TypeRequest request = new TypeRequest();
        // pageIndex holds the page being requested until a success replaces it with
        // adapter.getCount(). After a failure it keeps the failed index, so onLoadMore retries
        // the same page.
        pageIndex= index;
        request.start = pageIndex;
        request.type = viewType;

        Subscription subscription = TradeApiProvider.getTradeApi().getOrderList(request)
                .compose(RequestTransformer.handleResult(getActivity(), new ToastCallback() {
                    @Override
                    public void onError(String code, String message) {
                        // The list picks the full error view or the load-more error from the rows it
                        // already shows.
                        recycleView.showError(message);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        recycleView.showNetworkError();
                    }
                }))
                .doOnSubscribe(() -> {
                    // The full progress view appears only for the first page; later pages leave
                    // the current rows on screen.
                    if (pageIndex== 0) {
                        recycleView.showProgress();
                    }
                })
                .map(result -> result.result)
                .map(data -> {
                    // Each successful response posts a Status on RxBus before the rows are
                    // handled: level 1 carries the remind flag as enabled, any other level carries
                    // the guarantee-partner flag as visible.
                    Status status = new Status(viewType);
                    if(status.level == 1) {
                        status.enabled = data.isNeedRemind();
                    } else {
                        status.visible = data.isGuaranteePartner();
                    }
                    RxBus.getInstance().post(status);
                    return data.orderList;
                })
                .filter((Func1<List, Boolean>) result -> {
                    // Only an empty first page shows the empty view and stops; an empty later page
                    // passes on, adds nothing and leaves pageIndex at the current count.
                    if (pageIndex== 0 && result.size() == 0) {
                        recycleView.showEmpty();
                        return false;
                    } else {
                        return true;
                    }
                })
                .subscribe(result -> {
                    if (pageIndex == 0) {
                        // Offset 0 replaces the rows; any other offset appends.
                        adapter.clear();
                    }
                    adapter.addAll(result);
                    pageIndex= adapter.getCount();
                    recycleView.showList();
                    recycleView.stopRefreshing();
                });
        subscriptions.add(subscription);
    }

    @Override
    public void onRefresh() {
        // Resets the offset so the next result clears the adapter before adding.
        pageIndex= 0;
        onIndexChanged(pageIndex);
    }

    @Override
    public void onLoadMore() {
        onIndexChanged(pageIndex);
    }
}
