/*
 * Shows a paged list of third-party quotes for the models of one series. initViews reads the
 * series id and finds the list, and initRecycler then relies on that list being set. initRecycler
 * wires the adapter, registers loadNextPage and starts loading through reload. Each page is mapped
 * from ModelQuoteInfo into SeriesQuoteDelegate rows. Paging ends when a page is empty or the
 * adapter holds totalCount rows.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerView;
import com.lorrenix.bentley.basic.service.net.ResultTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.ThirdModelBySeriesAdapter;
import com.lorrenix.bentley.source.adapter.series.SeriesQuoteDelegate;
import com.lorrenix.bentley.source.data.domain.ModelQuoteInfo;
import com.lorrenix.bentley.source.data.SubscribeApiProvider;
import com.lorrenix.bentley.source.data.request.SeriesOnlyRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方车源报价
 */
public class ListThirdModelBySeriesActivity extends AbsActivity {

    /**
     * The series id falls back to 0 when the intent has no extra.
     */
    private Long seriesId;
    private PullRecyclerView recyclerView;
    private ThirdModelBySeriesAdapter adapter;
    /**
     * This is the next page to request. It starts at 1, resets when the adapter is empty and
     * advances after each success.
     */
    private int page = 1;

    public static Intent newIntent(Context context, Long seriesId) {
        Intent intent = new Intent(context, ListThirdModelBySeriesActivity.class);
        intent.putExtra("series_id", seriesId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_list_third_model_by_series;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setToolbarTitle("第三方车源");

        initRecycler();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The id is read here, before initRecycler starts loading, because every page request
        // sends it.
        seriesId = getIntent().getLongExtra("series_id", 0);

        recyclerView = findViewById(R.id.recycler_main);
    }

    /**
     * Called from initData, so recyclerView must already have been found in initViews.
     */
    private void initRecycler() {
        recyclerView.setLayoutManager(createLinearLayoutManager());
        adapter = new ThirdModelBySeriesAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadListener(this::loadNextPage);

        recyclerView.reload();
    }

    private void loadNextPage() {
        // An empty adapter marks a fresh load, so paging restarts at 1.
        if (adapter.getDataSize() == 0) {
            page = 1;
        }

        SeriesOnlyRequest request = new SeriesOnlyRequest();
        request.seriesId = seriesId;
        request.pageNo = page;
        addSubscription(
                SubscribeApiProvider.getSubscribeApi().quoteModelList(request)
                        .compose(ResultTransformer.bind(this, new Callback() {
                            // Server errors show their message in the list, and transport failures
                            // show the network error view.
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
                            // The counter advances first, so while page 1's rows are built, page
                            // is 2.
                            page++;

                            if (result.result == null || result.result.size() == 0) {
                                // An empty page is treated as the end of the data.
                                recyclerView.loadNextPage();
                            } else {
                                List list = new ArrayList<>();
                                for (int i = 0; i < result.result.size(); i++) {
                                    ModelQuoteInfo info = result.result.get(i);
                                    SeriesQuoteDelegate.QuoteItem data = new SeriesQuoteDelegate.QuoteItem();
                                    data.name = info.modelName;
                                    data.quoteCount = info.quoteNum;
                                    data.url = info.appJumpDetailUrl;
                                    data.edgePadding = false;
                                    // Only the very first row of the whole list omits its divider:
                                    // for page 1, row 0, page is already 2 and i is 0; rows on
                                    // later pages all get one.
                                    data.showDivider = page != 2 || i != 0;
                                    list.add(data);
                                }
                                adapter.addItems(list);
                                // For example, with totalCount 12 and 10 rows per page, the
                                // adapter holds 12 after page 2, so 12 >= 12 stops further loads.
                                if (adapter.getDataSize() >= result.totalCount) {
                                    recyclerView.loadNextPage();
                                }
                            }
                        })
        );
    }
}
