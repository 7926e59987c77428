/*
 * Lists the car series of one brand with sticky headers, loading them from the WeChat API when the
 * screen starts and again on each reload. initData reads the brand id and name passed through
 * createIntent, sets up the RecyclerView and its decorations, and then calls onReload. onReload
 * requests series of type 1 for that brand and sends the result either to the empty state or to
 * showSeries. The bubble service is visible while the activity is resumed and hidden when it
 * pauses.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.StickyHeaderSepMarginLeftLine;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.domain.SeriesInfo;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.SeriesAdapter;
import com.lorrenix.bentley.source.data.WeChatApiProvider;
import com.lorrenix.bentley.source.service.BubbleService;

import java.util.List;

/**
 * <p>车系</p>
 */
public class SeriesActivity extends AbsActivity {
    private RecyclerView recyclerView;
    private Long brandId;
    private SeriesAdapter adapter;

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
        // A missing extra yields brand id 0, which is still sent in the request.
        brandId = getIntent().getLongExtra("brand_id", 0);
        setToolbarTitle(getIntent().getStringExtra("brand_name"));

        recyclerView.setLayoutManager(createLinearLayoutManager());
        adapter = new SeriesAdapter(this);
        recyclerView.setAdapter(adapter);

        // The sticky header decoration reads header data from the adapter, so it is added only
        // after the adapter is created and attached.
        recyclerView.addItemDecoration(new com.jude.easyrecyclerview.decoration.StickyHeaderDecoration(adapter));

        //间隔
        recyclerView.addItemDecoration(new StickyHeaderSepMarginLeftLine());

        // onReload needs the recycler view and adapter set up above, because showSeries writes
        // into the adapter.
        onReload();
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();
        java.util.Map<String, Object> request = new java.util.HashMap<>();
        request.put("brandId", brandId);
        request.put("type", 1);

        addSubscription(WeChatApiProvider.getWeChatApi().listWeChatSeries(request)
                .compose(RequestTransformer.toResponse(this, createCallback()))
                .filter(rowResult -> {
                    // A null result, null data or an empty list switches to the empty state and
                    // stops the chain, so showSeries runs only when there is at least one series.
                    if (rowResult == null || rowResult.data == null || rowResult.data.size() == 0) {
                        showEmpty();
                        return false;
                    }
                    showContent();
                    return true;
                })
                .map(rowResult -> rowResult.data)
                .subscribe(this::showSeries));
    }

    private void showSeries(List<SeriesInfo> records) {
        // Clearing first makes a reload replace the list instead of appending duplicates.
        adapter.clearItems();
        adapter.addItems(records);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BubbleService.setVisible(this, true);
    }

    @Override
    protected void onPause() {
        // Hidden before super.onPause, mirroring onResume, where it is shown after super.onResume.
        BubbleService.setVisible(this, false);
        super.onPause();
    }

    /**
     * The extra keys must match the ones read in initData.
     */
    public static Intent createIntent(Context context, Long brandId, String brandName) {
        Intent intent = new Intent(context, SeriesActivity.class);
        intent.putExtra("brand_id", brandId);
        intent.putExtra("brand_name", brandName);
        return intent;
    }
}
