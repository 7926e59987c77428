/*
 * Shows the configuration table for one sku. onReload requests its configuration blocks, and
 * buildConfigRows flattens them into rows: each block becomes a header row, its config rows, then
 * a margin row. Only the first header carries the legend text. A null or empty result shows the
 * empty state.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.ConfigAdapter;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.domain.ConfigBlock;
import com.lorrenix.bentley.source.data.domain.ConfigItem;
import com.lorrenix.bentley.source.data.request.SkuDetailRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 车源配置详情页
 */

public class DetailSkuConfigActivity extends AbsActivity {

	private ConfigAdapter adapter;
	private RecyclerView recyclerView;

	public static Intent createIntent(Context context, Long skuId) {
		Intent intent = new Intent(context, DetailSkuConfigActivity.class);
		intent.putExtra("sku_id", skuId);
		return intent;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.source_activity_detail_sku_config;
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
		recyclerView.addItemDecoration(new SepMarginLeftLine(0));
		adapter = new ConfigAdapter(this);
		recyclerView.setAdapter(adapter);

		// Loads once here, after the adapter is attached; onReload clears the adapter before
		// adding, so a later call replaces the rows.
		onReload();
	}


	@Override
	protected void onReload() {
		super.onReload();
		SkuDetailRequest request = new SkuDetailRequest();
		// A missing extra gives id 0 here, unlike the -1 default in the detail screen.
		request.skuId = getIntent().getLongExtra("sku_id", 0);
		addSubscription(CarApiProvider.getCarApi().getConfigurations(request)
				.compose(RequestTransformer.<ApiResult<List<ConfigBlock>>>toResponse(this, createCallback()))
				.subscribe(response -> {
					// A null response, a null result or an empty list all show the empty state and
					// leave the adapter untouched.
					if (response == null || response.result == null || response.result.size() == 0) {
						showEmpty();
						return;
					}

					showContent();
					adapter.clearItems();
					List<ConfigItem> items = buildConfigRows(response.result);
					adapter.addItems(items);
				}));
	}

	private List<ConfigItem> buildConfigRows(List<ConfigBlock> result) {
		List<ConfigItem> items;

		// Null or empty input gives an empty list. Example: blocks with 3 and 2 configs give
		// header, 3 rows, margin, header, 2 rows, margin, which is 9 rows.
		if (result == null || result.size() < 1) {
			items = new ArrayList<>();
		} else {
			items = new ArrayList<>();

			for (int i = 0; i < result.size(); i++) {
				ConfigBlock block = result.get(i);

				ConfigItem item = new ConfigItem();
				item.infoType = ConfigItem.TYPE_HEADER;
				item.configName = block.blockName;
				if (i == 0) {
					// The legend goes only on the first header, so it appears once at the top.
					item.configValue = "标配 ●   选配 ○   无 -";
				}
				items.add(item);
				// A block with a null configList gives a header directly followed by its margin
				// row.
				if (block.configList != null) {
					items.addAll(block.configList);
				}

				ConfigItem separator = new ConfigItem();
				separator.infoType = ConfigItem.TYPE_MARGIN;
				items.add(separator);
			}

		}
		return items;
	}

}
