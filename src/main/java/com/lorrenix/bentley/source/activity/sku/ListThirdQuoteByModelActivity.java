/*
 * Shows a paged list of third-party price adjustments quoted for one model. initViews reads the
 * model id and finds the list. initData sets the title and calls initRecycler, which wires the
 * adapter, registers loadNextPage and starts loading through reload. Each page of AdjustPrice
 * records becomes ModelQuoteDelegate rows carrying the price, percent, type, quote count and jump
 * URL. Loading stops on an empty page or once the adapter holds totalCount rows.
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
import com.lorrenix.bentley.source.adapter.ThirdQuoteByModelAdapter;
import com.lorrenix.bentley.source.adapter.model.ModelQuoteDelegate;
import com.lorrenix.bentley.source.data.domain.AdjustPrice;
import com.lorrenix.bentley.source.data.SubscribeApiProvider;
import com.lorrenix.bentley.source.data.request.ModelRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方车源报价
 */
public class ListThirdQuoteByModelActivity extends AbsActivity {

    /**
     * The model id falls back to 0 when the intent has no extra.
     */
    private Long modelId;
    private PullRecyclerView recyclerView;
    private ThirdQuoteByModelAdapter adapter;
    /**
     * It has no initializer and so starts at 0. loadNextPage sets it to 1 whenever the adapter is
     * empty, so the first request still asks for page 1.
     */
    private int page;

    public static Intent newIntent(Context context, Long modelId) {
        Intent intent = new Intent(context, ListThirdQuoteByModelActivity.class);
        intent.putExtra("model_id", modelId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_list_third_quote_by_model;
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
        // The id must be read before initRecycler triggers the first request.
        modelId = getIntent().getLongExtra("model_id", 0);

        recyclerView = findViewById(R.id.recycler_main);
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(createLinearLayoutManager());
        adapter = new ThirdQuoteByModelAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadListener(this::loadNextPage);

        recyclerView.reload();
    }

    private void loadNextPage() {
        if (adapter.getDataSize() == 0) {
            // An empty adapter, as after a reload, restarts paging at 1.
            page = 1;
        }

        ModelRequest request = new ModelRequest();
        request.modelId = modelId;
        request.pageNo = page;
        addSubscription(
                SubscribeApiProvider.getSubscribeApi().quoteListInfo(request)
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
                            // The counter advances even when the page turns out to be empty.
                            page++;

                            if (result.result == null || result.result.size() == 0) {
                                // An empty page is treated as the end of the data.
                                recyclerView.loadNextPage();
                            } else {

                                List list = new ArrayList<>();
                                for (int i = 0; i < result.result.size(); i++) {
                                    AdjustPrice info = result.result.get(i);
                                    ModelQuoteDelegate.ModelQuoteItem data = new ModelQuoteDelegate.ModelQuoteItem();
                                    data.adjustPrice = info.adjustPrice;
                                    data.adjustPercent = info.adjustPercent;
                                    data.quoteNum = info.quoteNum;
                                    data.adjustType = info.adjustType;
                                    data.url = info.appJumpDetailUrl;
                                    data.edgePadding = false;
                                    // The first row of every page, not just the first page, is
                                    // drawn without a divider, since i restarts at 0 for each
                                    // response.
                                    data.showDivider = i != 0;
                                    list.add(data);
                                }
                                adapter.addItems(list);

                                // For example, with totalCount 30 and 15 rows per page, the
                                // adapter reaches 30 after page 2 and no further pages are
                                // requested.
                                if (adapter.getDataSize() >= result.totalCount) {
                                    recyclerView.loadNextPage();
                                }
                            }
                        })
        );
    }
}
