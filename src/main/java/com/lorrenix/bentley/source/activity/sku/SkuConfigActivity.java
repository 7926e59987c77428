/*
 * Shows the configuration details of one SKU as a flat list in which each configuration block
 * becomes a header row, its items, then a spacer row. onReload fetches the blocks for the sku_id
 * set by createIntent. It shows the empty state when none arrive; otherwise it flattens them
 * through buildItems and replaces the adapter contents. initData creates the list and adapter
 * before the first onReload, because the callback writes into the adapter.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.SpaceItemDecoration;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.source.data.domain.ConfigItem;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.ConfigAdapter;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.domain.ConfigBlock;
import com.lorrenix.bentley.source.data.request.SkuDetailRequest;

import java.util.ArrayList;
import java.util.List;

public class SkuConfigActivity extends AbsActivity {
    private RecyclerView recyclerView;
    private ConfigAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_config_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) findViewById(R.id.config_detail_list);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle("详情配置");

        recyclerView.setLayoutManager(createLinearLayoutManager());
        recyclerView.addItemDecoration(new SpaceItemDecoration(0));
        adapter = new ConfigAdapter(this);
        recyclerView.setAdapter(adapter);

        onReload();
    }

    @Override
    protected void onReload() {
        super.onReload();
        final SkuDetailRequest request = new SkuDetailRequest();
        // A missing extra sends SKU id 0 in the request.
        request.skuId = getIntent().getLongExtra("sku_id", 0);
        addSubscription(CarApiProvider.getCarApi().getConfigurations(request)
                .compose(RequestTransformer.toResponse(this, createCallback()))
                .subscribe(rowResult -> {
                    // A null response, null result or empty list means there is nothing to show;
                    // otherwise the adapter is cleared first, so a reload does not append
                    // duplicates.
                    if (rowResult == null || rowResult.result == null || rowResult.result.size() == 0) {
                        showEmpty();
                        return;
                    }
                    showContent();
                    adapter.clearItems();
                    adapter.addItems(buildItems(rowResult.result));
                })
        );
    }

    /**
     * Flattens the blocks in order: two blocks with 3 and 2 items give 1+3+1 plus 1+2+1, which is
     * nine rows.
     */
    private List<ConfigItem> buildItems(List<ConfigBlock> configs) {
        List<ConfigItem> results;

        // Null or empty input returns an empty list rather than null, so the adapter always
        // receives a list.
        if (configs == null || configs.size() < 1) {
            results = new ArrayList<>();
        } else {
            results = new ArrayList<>();
            for (int i = 0; i < configs.size(); i++) {
                ConfigBlock config = configs.get(i);

                ConfigItem header = new ConfigItem();
                header.infoType = ConfigItem.TYPE_HEADER;
                header.configName = config.blockName;
                // Only the first header carries the legend for the symbols used in the values: ●
                // standard, ○ optional, - none.
                if (i == 0) {
                    header.configValue = "标配 ●   选配 ○   无 -";
                }
                results.add(header);

                // A block with a null configList still gets its header and spacer rows.
                if (config.configList != null) {
                    results.addAll(config.configList);
                }

                // The margin row separates this block from the next header.
                ConfigItem footer = new ConfigItem();
                footer.infoType = ConfigItem.TYPE_MARGIN;
                results.add(footer);
            }
        }
        return results;
    }

    public static Intent createIntent(Context context, Long skuId) {
        Intent intent = new Intent(context, SkuConfigActivity.class);
        // onReload reads this back under the same key.
        intent.putExtra("sku_id", skuId);
        return intent;
    }
}
