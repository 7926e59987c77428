/*
 * Shows the user's subscribed models or subscribed series in a pull-to-refresh list, chosen by the
 * type stored in the fragment arguments by newInstance. initViews wires the recycler so every load
 * request goes to lazyLoad, which fetches one page by the page counter, maps each model or series
 * price into an adapter row and hands the rows to addItems, which advances the counter and decides
 * whether to call loadNextPage. Long-pressing a row opens a confirmation dialog in
 * cancelSubscribe, and a successful cancel sends the counter back to 1 and reloads the list. The
 * page counter is shared by these three methods, so the order of its updates matters.
 */
package com.lorrenix.bentley.source.fragment;

import android.os.Bundle;

import com.lorrenix.bentley.basic.module.abs.AbsFragment;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerView;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.ResultTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.entry.model.PagedQuery;
import com.lorrenix.bentley.entry.model.PagedResult;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.DetailModelActivity;
import com.lorrenix.bentley.source.activity.sku.DetailSeriesActivity;
import com.lorrenix.bentley.source.adapter.SubscribeModelSeriesAdapter;
import com.lorrenix.bentley.source.data.SubscribeApiProvider;
import com.lorrenix.bentley.source.data.domain.ModelPrice;
import com.lorrenix.bentley.source.data.domain.SeriesPrice;
import com.lorrenix.bentley.source.data.request.OrderTypeStatusRequest;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SubscribeModelSeriesFragment extends AbsFragment {
    private PullRecyclerView          recyclerView;
    private SubscribeModelSeriesAdapter adapter;
    // 1: subscribed models, otherwise subscribed series
    private int                         type = 1;
    /**
     * Next page number to request; starts at 1, is reset to 1 by lazyLoad when the adapter is
     * empty and by a successful cancel, and is incremented once per answered request in addItems.
     */
    private int                         page = 1;

    /**
     * Puts the list type in the arguments under extra_type for initViews to read back; a fragment
     * created without arguments keeps type 1 and shows models.
     */
    public static SubscribeModelSeriesFragment newInstance(int type) {
        SubscribeModelSeriesFragment fragment   = new SubscribeModelSeriesFragment();
        Bundle                         arguments = new Bundle();
        arguments.putInt("extra_type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.source_fragment_subscribe_series_model;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Read before the first load so the reload below already queries the right kind of
        // subscription.
        if (getArguments() != null) {
            type = getArguments().getInt("extra_type");
        }

        recyclerView = (PullRecyclerView) findView(R.id.recycler_main);
        recyclerView.setLayoutManager(createVerticalLayoutManager());
        recyclerView.setEmptyView(R.layout.source_view_empty_subscribe);
        recyclerView.addItemDecoration(new SepMarginLeftLine(DensityUtils.dpToPx(12f)));
        adapter = new SubscribeModelSeriesAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Every load the recycler asks for, including the reload on the next line and later pulls,
        // goes through lazyLoad.
        recyclerView.setOnLoadListener(this::lazyLoad);
        recyclerView.reload();
    }

    @Override
    public void lazyLoad() {
        // An empty adapter means a fresh start, for instance after a reload, so the request begins
        // again at page 1 rather than at the counter left by earlier loads.
        if (adapter.getDataCount() == 0) {
            page = 1;
        }

        PagedQuery query = new PagedQuery();
        query.pageNo = page;
        // Type 1 queries subscribed models and any other value queries subscribed series; both
        // chains show a refused result as an error message and a failed request as a network error
        // on the recycler, and pass mapped rows to addItems.
        addSubscription(type == 1 ? SubscribeApiProvider.getSubscribeApi().queryMyOrderModel(query)
                                             .compose(ResultTransformer.<PagedResult<List<ModelPrice>>>create(getContext(), new Callback() {
                                                 @Override
                                                 public void onRefused(String errorCode, String errorMessage) {
                                                     recyclerView.showError(errorMessage);
                                                 }

                                                 @Override
                                                 public void onFailure(Throwable throwable) {
                                                     recyclerView.showNetworkError();
                                                 }
                                             }))
                                             .subscribe(response -> {
                                                 List<SubscribeModelSeriesAdapter.SeriesItem> list = new ArrayList<>();
                                                 List<ModelPrice>                               r    = response.result;
                                                 if (r != null) {
                                                     for (ModelPrice m : r) {
                                                         SubscribeModelSeriesAdapter.SeriesItem si = new SubscribeModelSeriesAdapter.SeriesItem();
                                                         si.title = m.modelName;
                                                         // Each missing price shows as a dash, so the
                                                         // description keeps both labels even when the server
                                                         // sends no value.
                                                         si.desc = "指导价：" + (StringUtils.isEmpty(m.guidePrice) ? "-" : m.guidePrice) + " 车商报价：" + (StringUtils.isEmpty(m.sellerPrice) ? "-" : m.sellerPrice);
                                                         // Tapping a row logs an event chosen by type and
                                                         // opens the model detail screen for this row's
                                                         // modelId.
                                                         si.clickListener = v -> {
                                                             if(type == 0){
                                                                 EventTracker.trackEvent("SubscribSeries_SubscribSeriesMassage_click");
                                                             } else {
                                                                 EventTracker.trackEvent("SubscribModel_SubscribSeriesMassage_click");
                                                             }
                                                             startActivity(DetailModelActivity.createIntent(getContext(), m.modelId));
                                                         };

                                                         // The long-press handler returns true so the press
                                                         // is consumed, and hands the model id to
                                                         // cancelSubscribe as the id to unsubscribe.
                                                         final Long modelId = m.modelId;
                                                         si.longClickListener = v -> {
                                                             cancelSubscribe(modelId);
                                                             return true;
                                                         };
                                                         list.add(si);
                                                     }
                                                 }
                                                 // The server's total count, not the size of this
                                                 // page, decides in addItems when the list is
                                                 // complete.
                                                 addItems(response.totalCount.intValue(), list);
                                             })
                                       :
                                       SubscribeApiProvider.getSubscribeApi().queryMyOrderSeries(query)
                                         .compose(ResultTransformer.<PagedResult<List<SeriesPrice>>>create(getContext(), new Callback() {
                                             @Override
                                             public void onRefused(String errorCode, String errorMessage) {
                                                 recyclerView.showError(errorMessage);
                                             }

                                             @Override
                                             public void onFailure(Throwable throwable) {
                                                 recyclerView.showNetworkError();
                                             }
                                         }))
                                         .subscribe(response -> {
                                             List<SubscribeModelSeriesAdapter.SeriesItem> list = new ArrayList<>();
                                             List<SeriesPrice> r    = response.result;
                                             if (r != null) {
                                                 for (SeriesPrice m : r) {
                                                     SubscribeModelSeriesAdapter.SeriesItem si = new SubscribeModelSeriesAdapter.SeriesItem();
                                                     si.title = m.seriesName;
                                                     // Series rows carry only the dealer price, with a
                                                     // dash when it is empty.
                                                     si.desc = " 车商报价：" + (StringUtils.isEmpty(m.sellerPrice) ? "-" : m.sellerPrice);
                                                     // Tapping opens the series detail screen for this
                                                     // row's seriesId.
                                                     si.clickListener = v -> {
                                                         startActivity(DetailSeriesActivity.newIntent(getContext(), m.seriesId));
                                                     };

                                                     // The series id is sent as the cancel id.
                                                     final Long seriesId = m.seriesId;
                                                     si.longClickListener = v -> {
                                                         cancelSubscribe(seriesId);
                                                         return true;
                                                     };
                                                     list.add(si);
                                                 }
                                             }
                                             addItems(response.totalCount.intValue(), list);
                                         })
        );
    }

    /**
     * Advances the page counter for every answered request, even an empty one, then appends the
     * rows. loadNextPage is called when the page brought no rows or the adapter now holds at least
     * total rows; e.g. with total 25 and 20 rows shown, a page of 5 reaches 25 and triggers it,
     * while stopping at 20 rows would not.
     */
    private void addItems(int total, List<SubscribeModelSeriesAdapter.SeriesItem> list) {
        page++;

        if (list.size() == 0) {
            recyclerView.loadNextPage();
        } else {
            adapter.addAll(list);
            if (adapter.getDataCount() >= total) {
                recyclerView.loadNextPage();
            }
        }
    }

    /**
     * Asks for confirmation and only on confirm sends a request with status 0 for the given id;
     * orderType is 1 for models and 2 for any other type, matching the choice made in lazyLoad. A
     * loading indicator covers the request; a true result resets the counter and reloads, a false
     * one shows a failure toast.
     */
    private void cancelSubscribe(Long subscriptionId) {
        DialogUtils.showConfirm(getContext(), "", "取消订阅后将无法接收到车源与寻车新增数据", (dialog, which) -> {
            OrderTypeStatusRequest request = new OrderTypeStatusRequest();
            request.orderType = type != 1 ? 2 : 1;
            request.orderTypeId = subscriptionId;
            request.status = 0;
            showLoading("取消中...");
                addSubscription(SubscribeApiProvider.getSubscribeApi()
                        .addOrCancelOrder(request)
                        .compose(ResultTransformer.<Boolean>create(getContext(), createCallback()))
                        .subscribe(succeed -> {
                            dismissLoading();
                            if (succeed) {
                                // Set before the reload so the first request asks for page 1 even
                                // if the adapter still holds rows when lazyLoad checks it.
                                page = 1;
                                recyclerView.reload();
                            } else {
                                ToastUtils.show("取消订阅失败");
                            }
                        }));

            }, null);
    }
}
