/*
 * Shows the buyer's frozen guarantee records as a paged list with a summary header. lazyLoad
 * resets pageOffset to 0 and calls loadData. onLoadMore, fired by the footer, sets pageOffset to
 * the adapter's count and loads again. bindData clears the list only for the first page, rebuilds
 * the header from each response and appends the records. pageOffset decides the feedback:
 * full-page progress and error screens for the first page, inline footer messages for later pages.
 */
package com.lorrenix.bentley.pay.fragment;

import com.lorrenix.bentley.basic.module.abs.AbsFragment;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.entry.model.PagedQuery;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.adapter.GuaranteeFrozenRecordAdapter;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.transfer.OrderSummary;

import rx.Subscription;

/**
 *
 * 公司买家保障金冻结
 *
 */

public class GuaranteeFreezeFragment extends AbsFragment implements PullRecyclerAdapter.OnMoreListener {

    private PullRecycleView recyclerView;
    private GuaranteeFrozenRecordAdapter adapter;
    private FrozenAmountHeader headerAdapter;
    /**
     * Start index sent as PagedQuery.start; 0 means the first page.
     */
    private int pageOffset;

    @Override
    protected void initViews() {
        super.initViews();
        initView();
    }

    private void initView() {
        recyclerView = (PullRecycleView)findView(R.id.list);
        recyclerView.setBackgroundResource(R.color.white);
        recyclerView.setLayoutManager(createVerticalLayoutManager());
        adapter = new GuaranteeFrozenRecordAdapter(getActivity());
        adapter.setNoMore(R.layout.view_item_no_more);
        // Registering this fragment as the footer's OnMoreListener is what makes scrolling to the
        // footer call onLoadMore.
        adapter.setFooterLayout(R.layout.view_item_load_more, this);
        recyclerView.setAdapter(adapter);
    }

    public void loadData() {
        // 只有首页加载时显示整页进度
        if (pageOffset == 0) {
            showProgress();
        }
        PagedQuery pagedQuery = new PagedQuery();
        pagedQuery.start = pageOffset;
        Subscription subscription = PayApiProvider.getPayApi().getGuaranteeFreezeRecords(pagedQuery)
            .compose(RequestTransformer.forContext(getActivity(), new Callback() {
                @Override
                public void onError(String s, String msg) {
                    // A first-page error replaces the page with an error view; a later-page error
                    // keeps the loaded rows and reports through a toast and the footer.
                    if (pageOffset == 0) {
                        showError(msg);
                    } else {
                        ToastUtils.show(msg);
                        recyclerView.setLoadMoreResult(false, msg);
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    if (pageOffset == 0) {
                        showNetworkError();
                    } else {
                        // A network failure on a later page only stops the footer spinner and
                        // shows no message.
                        recyclerView.stopLoading();
                    }
                }
            })).subscribe(order -> {
                // Only success is handled here; errors reach the Callback passed to
                // RequestTransformer.
                showContent();
                bindData(order);
            });
        subscriptions.add(subscription);
    }

    @Override
    public void lazyLoad() {
        pageOffset = 0;
        loadData();
    }

    private void bindData(OrderSummary order) {
        if (pageOffset == 0) {
            // Clearing only on the first page is what lets later pages append to the rows already
            // shown.
            adapter.clear();
        }

        // The old header is removed before the new one is added, so one header remains and its
        // amount tracks the latest response.
        if (headerAdapter != null) {
            adapter.removeHeader(headerAdapter);
        }

        headerAdapter = new FrozenAmountHeader(buildHeader(order));
        adapter.addHeader(headerAdapter);

        if (order != null && order.orders != null) {
            adapter.addAll(order.orders);
        }

        // 记录不足一页时直接显示没有更多
        if (order == null || order.orders == null || order.orders.size() <= 5) {
            // Example: a page returning 5 records or fewer stops paging; a page returning 6 shows
            // the load-more footer again.
            adapter.stopMore();
        } else {
            recyclerView.showMore();
        }
    }

    private FrozenAmountHeader.HeaderInfo buildHeader(OrderSummary summary) {
        if (summary == null) {
            // A null response still yields a header, using a default OrderSummary's formatted
            // amount.
            summary = new OrderSummary();
        }
        FrozenAmountHeader.HeaderInfo info = new FrozenAmountHeader.HeaderInfo();
        info.amount = summary.formatFreezeAmount();
        info.title = "冻结公司买家保障金";
        info.description = "* 当交易未完成时，诚意金或保证金将暂时冻结；交易完成后，相应款项将会退回您的账户。";
        // The empty hint shows only when the first page has no records; an empty later page leaves
        // it hidden.
        info.showEmptyHint = (summary.orders == null || summary.orders.size() == 0) && pageOffset == 0;
        info.showQuestion = true;
        return info;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.include_pull_recycle_view;
    }

    @Override
    public void onLoadMore() {
        // Example: after 6 records have loaded, pageOffset becomes 6, so the next request starts
        // at index 6.
        pageOffset = adapter.getCount();
        loadData();
    }
}
