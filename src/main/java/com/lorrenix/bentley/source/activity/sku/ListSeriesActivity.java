/*
 * Shows the series of one brand as a list with sticky headers. The brand id and name come from the
 * intent, and the name becomes the toolbar title. initData wires the adapter and both decorations,
 * then calls onReload, which requests the series for the brand id and replaces the adapter's
 * contents on success.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.StickyHeaderSepMarginLeftLine;
import com.lorrenix.bentley.basic.service.net.ResultTransformer;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.SeriesAdapter;
import com.lorrenix.bentley.source.data.WeChatApiProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 车系列表
 */
public class ListSeriesActivity extends AbsActivity {
    private RecyclerView recyclerView;
    private SeriesAdapter adapter;
    private Long brandId;

    /**
     * The brand name is used only as the toolbar title, and the id selects which series are
     * fetched.
     */
    public static Intent newIntent(Context context, Long brandId, String brandName) {
        Intent intent = new Intent(context, ListSeriesActivity.class);
        intent.putExtra("brand_id", brandId);
        intent.putExtra("brand_name", brandName);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.inclued_abs_recycler_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = findView(R.id.list);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The id falls back to 0 when the extra is absent.
        brandId = getIntent().getLongExtra("brand_id", 0);
        setToolbarTitle(getIntent().getStringExtra("brand_name"));
        recyclerView.setLayoutManager(createLinearLayoutManager());
        adapter = new SeriesAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));
        recyclerView.addItemDecoration(new StickyHeaderSepMarginLeftLine());

        onReload();
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();

        // The request body is a map with the single key "brandId".
        Map<String, Object> map = new HashMap<>();
        map.put("brandId", brandId);
        addSubscription(
                WeChatApiProvider.getWeChatApi().listWeChatSeries(map)
                        .compose(ResultTransformer.bind(this, createCallback()))
                        .subscribe(list -> {
                            showContent();
                            // Clearing inside the success handler keeps the old rows visible until
                            // new data arrives, and a reload never duplicates rows.
                            adapter.clearItems();
                            adapter.addItems(list);
                        })
        );
    }
}
