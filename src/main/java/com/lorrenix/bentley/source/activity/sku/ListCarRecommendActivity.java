/*
 * Shows a paged, pull-to-load list of recommended cars. initData tracks the page view, wires the
 * adapter, registers loadNextPage as the list's load listener and then starts loading through
 * reload. Each loadNextPage call requests the current page number, converts the results into SKU
 * items and appends them. It stops asking for more when a page is empty or the adapter holds
 * totalCount items.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.os.Bundle;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerView;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.ResultTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.CarRecommendAdapter;
import com.lorrenix.bentley.source.adapter.base.SkuItemConverter;
import com.lorrenix.bentley.source.data.SubscribeApiProvider;
import com.lorrenix.bentley.source.data.request.ActivityTagRequest;

import java.util.List;

/**
 * 好车推荐
 */
public class ListCarRecommendActivity extends AbsActivity {

    private PullRecyclerView recyclerView;
    private CarRecommendAdapter adapter;
    /**
     * This is the next page number to request. It starts at 1, goes back to 1 whenever the adapter
     * is empty, and advances after each successful response.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_car_recommend;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.recycler_main);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        EventTracker.trackEvent("page_RecommendCar");

        setToolbarTitle("好车推荐");
        recyclerView.setLayoutManager(createLinearLayoutManager());
        adapter = new CarRecommendAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadListener(this::loadNextPage);

        recyclerView.reload();
    }

    private void loadNextPage() {
        // An empty adapter means a fresh load, such as after a reload, so the counter restarts.
        // Otherwise it carries on from the last successful page.
        if (adapter.getDataSize() == 0) {
            page = 1;
        }

        ActivityTagRequest request = new ActivityTagRequest();
        request.activityTag = 18;
        request.pageNo = page;
        addSubscription(
                SubscribeApiProvider.getSubscribeApi().queryGoodCar(request)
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
                            // The counter advances before the content is checked, so even an empty
                            // page moves it forward.
                            page++;

                            if (result.result == null || result.result.size() == 0) {
                                // The view's loadNextPage is called both here, on an empty page,
                                // and below once totalCount is reached, which are the two cases
                                // where no further rows are expected.
                                recyclerView.loadNextPage();
                            } else {
                                List<AdapterItem> items = SkuItemConverter.toActiveSkuItemsFromInfo(result.result);
                                adapter.addItems(items);
                                // For example, with totalCount 25 and 20 rows per page, the
                                // adapter holds 20 after page 1 and 25 after page 2, so 25 >= 25
                                // ends paging.
                                if (adapter.getDataSize() >= result.totalCount) {
                                    recyclerView.loadNextPage();
                                }
                            }
                        })
        );
    }
}
