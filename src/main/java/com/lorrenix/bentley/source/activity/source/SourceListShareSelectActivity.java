/*
 * Lets the user tick cars from a list passed in the intent, with a select-all box, then joins the
 * chosen ids and opens SourceListShareActivity for a result. The adapter runs in check mode, and
 * its check listener keeps the select-all box in step. When the share screen comes back with
 * RESULT_OK under request code 25, this screen closes too; any other result leaves the selection
 * open.
 */
package com.lorrenix.bentley.source.activity.source;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.MySourceAdapter;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SourceListShareSelectActivity extends AbsActivity {

	private PullRecycleView recyclerView;

	private CheckBox checkAll;
	private TextView confirmButton;
	private TextView cancelButton;

	private int shareType;

	private MySourceAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.source_activity_source_share_select;
	}

	@Override
	protected void initViews() {
		super.initViews();
		recyclerView = findViewById(R.id.recycler_source);
		checkAll = findViewById(R.id.btn_check_all);
		confirmButton = findViewById(R.id.btn_confirm);
		cancelButton = findViewById(R.id.btn_cancel);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		setToolbarTitleRes(R.string.source_share_batch_title);
		adapter = new MySourceAdapter(this);
		adapter.setCheckMode(true);
		// The adapter reports a boolean that is copied straight into the select-all box.
		adapter.setCheckChangeListener(check -> {
			checkAll.setChecked(check);
		});

		recyclerView.setLayoutManager(createLinearLayoutManager());
		recyclerView.setAdapter(adapter);
		recyclerView.setEmptyView(R.layout.source_view_empty_sku);
		recyclerView.setProgressView(R.layout.view_progress);
		recyclerView.setErrorView(R.layout.view_error);

		// A click has already toggled the box before this runs, so each branch reapplies that
		// state and checks or unchecks every item to match.
		checkAll.setOnClickListener(v -> {
			if (checkAll.isChecked()) {
				checkAll.setChecked(true);
				adapter.selectAll(true);
			} else {
				checkAll.setChecked(false);
				adapter.selectAll(false);
			}
		});

		confirmButton.setOnClickListener(v -> confirmSelection());
		cancelButton.setOnClickListener(v -> finish());

		shareType = getIntent().getIntExtra("extra_share_type", 1);

		//noinspection unchecked
		ArrayList carSimpleInfos = (ArrayList) getIntent().getSerializableExtra("extra_exist_car");
		adapter.addAll(carSimpleInfos);
	}

	public void confirmSelection() {
		List<Long> carIdList = adapter.getSelectedCarIds();
		// A null or empty selection shows a toast and keeps the user on this screen.
		if (carIdList == null || carIdList.size() < 1) {
			ToastUtils.show("请先选择车源");
			return;
		}
		// Ids are joined with commas, e.g. [12, 34] becomes "12,34", the format
		// SourceListShareActivity sends as carIds.
		String carIdStr = StringUtils.join(carIdList, ",");
		startActivityForResult(SourceListShareActivity.createIntent(this, shareType, carIdStr), 25);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request 25 closes this screen, and SourceListShareActivity sets it
		// only after a share.
		if (resultCode == RESULT_OK && requestCode == 25) {
			finish();
		}
	}
}
