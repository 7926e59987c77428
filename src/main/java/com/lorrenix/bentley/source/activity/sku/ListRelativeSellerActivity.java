/*
 * Lists dealers related to one id, paged from the server either by model (type 1) or by series
 * (any other type). The factory methods store the type and id as extras, which initViews reads.
 * initData wires the list and subscribes to PlaceholderModel bus events, which only raise
 * needRefresh. onResume turns that flag into a reload, so the first resume does the initial load
 * and later events refresh the list when the screen is shown again. loadNextPage picks the request
 * by type and maps each PartnerInfo into an ItemSellerDelegate row.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerView;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.ResultTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.entry.event.PlaceholderModel;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.RelativeSellerAdapter;
import com.lorrenix.bentley.source.adapter.model.ItemSellerDelegate;
import com.lorrenix.bentley.source.data.domain.PartnerInfo;
import com.lorrenix.bentley.source.data.SubscribeApiProvider;
import com.lorrenix.bentley.source.data.request.ModelPageRequest;
import com.lorrenix.bentley.source.data.request.SeriesListPageRequest;
import com.lorrenix.bentley.source.data.response.PageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关车商列表
 */
public class ListRelativeSellerActivity extends AbsActivity {
    private PullRecyclerView recyclerView;
    private RelativeSellerAdapter adapter;
    private int page = 1;
    /**
     * This holds the id extra. It is sent as modelId when type is 1 and as seriesId otherwise.
     */
    private Long sellerId;
    /**
     * A value of 1 selects the by-model request, and any other value, including the default 0,
     * selects the by-series request.
     */
    private int type;
    /**
     * It starts true so the first onResume triggers the initial load.
     */
    private boolean needRefresh = true;

    /**
     * Builds an intent for the by-series lookup, since type 0 is not 1.
     */
    public static Intent newTypeZeroIntent(Context context, Long sellerId) {
        Intent intent = new Intent(context, ListRelativeSellerActivity.class);
        intent.putExtra("extra_type", 0);
        intent.putExtra("extra_id", sellerId);
        return intent;
    }

    /**
     * Builds an intent for the by-model lookup.
     */
    public static Intent newTypeOneIntent(Context context, Long sellerId) {
        Intent intent = new Intent(context, ListRelativeSellerActivity.class);
        intent.putExtra("extra_type", 1);
        intent.putExtra("extra_id", sellerId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_list_relative_seller;
    }

    @Override
    protected void initViews() {
        type = getIntent().getIntExtra("extra_type", 0);
        // The id falls back to 0 when the extra is absent.
        sellerId = getIntent().getLongExtra("extra_id", 0);
        recyclerView = findViewById(R.id.recycler_main);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("相关车商");
        EventTracker.trackEvent("page_RelatedDealers");
        recyclerView.setLayoutManager(createLinearLayoutManager());
        adapter = new RelativeSellerAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadListener(this::loadNextPage);

        // The event only sets a flag; the reload itself is deferred to onResume.
        addSubscription(RxBus.getInstance().toObservable(PlaceholderModel.class).subscribe(event -> {
            // 需要刷新
            needRefresh = true;
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (needRefresh) {
            // The flag is cleared before reloading so one event, or several, produces exactly one
            // reload on the next resume.
            needRefresh = false;
            recyclerView.reload();
        }
    }

    private void loadNextPage() {
        // An empty adapter, as after a reload, restarts paging from page 1.
        if (adapter.getDataSize() == 0) {
            page = 1;
        }

        rx.Observable<com.lorrenix.bentley.entry.model.ApiEnvelope<PageResult<com.lorrenix.bentley.source.data.domain.PartnerInfo>>> request;
        if (type == 1) {
            ModelPageRequest modelPageRequest = new ModelPageRequest();
            modelPageRequest.modelId = sellerId;
            modelPageRequest.current = page;
            request = SubscribeApiProvider.getSubscribeApi().pagePartnerByModelId(modelPageRequest);
        } else {
            SeriesListPageRequest seriesListPageRequest = new SeriesListPageRequest();
            seriesListPageRequest.seriesId = sellerId;
            seriesListPageRequest.current = page;
            request = SubscribeApiProvider.getSubscribeApi().pagePartnerBySeriesId(seriesListPageRequest);
        }

        addSubscription(request
                .compose(ResultTransformer.bind(this, new Callback() {
                    @Override
                    public void onError(String code, String message) {
                        recyclerView.showError(message);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        recyclerView.showNetworkError();
                    }
                }))
                .subscribe(result -> {
                    // The counter advances before the rows are built, so while page 1's results
                    // are mapped, page already equals 2.
                    page++;

                    if (result.records == null || result.records.size() == 0) {
                        recyclerView.loadNextPage();
                    } else {
                        List list = new ArrayList<>();
                        for (int i = 0; i < result.records.size(); i++) {
                            PartnerInfo partnerInfo = result.records.get(i);
                            ItemSellerDelegate.ItemData itemData = new ItemSellerDelegate.ItemData();
                            itemData.partnerId = partnerInfo.partnerId;
                            itemData.partnerName = partnerInfo.partnerName;
                            itemData.corpTagIcons = partnerInfo.corpTagIcons;
                            itemData.carCount = partnerInfo.carCount;
                            itemData.orderCount = partnerInfo.orderCount;
                            itemData.contactsPhone = partnerInfo.contactsPhone;
                            itemData.edgePadding = false;
                            // Only the first row of the first page gets no divider. For page 1,
                            // row 0, page is now 2 and i is 0, so the value is false; for page 2,
                            // row 0, page is now 3, so it is true.
                            itemData.showDivider = page != 2 || i != 0;
                            // This event name is handed to each row for tracking its phone button.
                            itemData.phoneTrackId = "page_TelephoneConsult_click";
                            list.add(itemData);
                        }
                        adapter.addItems(list);

                        // Here pages is the total page count. After loading page 3 of 3, page
                        // becomes 4 > 3, so no more pages are requested.
                        if (page > result.pages) {
                            recyclerView.loadNextPage();
                        }
                    }
                })
        );
    }
}
