/*
 * Shows server-generated share text for a comma-joined list of car ids, lets the user edit it
 * within a 2000-character limit, and passes it to WeChatShare as a friend or timeline share.
 * createIntent packs the share type and ids; initData reads them, wires the length watcher and the
 * share button, then calls onReload, which fetches the text with shareCar and puts it in the
 * input. shareText sets shareDone, and the next onResume, when the user comes back from sharing,
 * returns RESULT_OK and closes the screen.
 */
package com.lorrenix.bentley.source.activity.source;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.share.WeChatShare;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.request.CarIdsRequest;

import rx.Subscription;

/**
 * 车源分享
 */
public class SourceListShareActivity extends AbsActivity {

	private EditText shareInput;
	private TextView shareButton;
	private TextView countView;

	private String carIds;
	private int shareType;
	private boolean shareDone = false;

	/**
	 * The two extra keys must match the ones read in initData; shareType 1 picks the friend share
	 * and 2 the timeline share in shareText.
	 */
	public static Intent createIntent(Context context, int shareType, String carIds) {
		Intent intent = new Intent(context, SourceListShareActivity.class);
		intent.putExtra("extra_share_type", shareType);
		intent.putExtra("extra_car_ids_str", carIds);
		return intent;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.source_activity_source_share;
	}

	@Override
	protected void initViews() {
		super.initViews();

		shareInput = findViewById(R.id.tv_share);
		shareButton = findViewById(R.id.btn_share);
		countView = findViewById(R.id.tv_num);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		setToolbarTitle("车源分享");

		// carIds is null if the extra is missing, and shareType falls back to 1, the friend share.
		carIds = getIntent().getStringExtra("extra_car_ids_str");
		shareType = getIntent().getIntExtra("extra_share_type", 1);

		shareInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The limit is strict: 2000 characters keeps the button enabled, while 2001
				// disables it and turns the counter red until the text is shortened.
				if (s.toString().length() > 2000) {
					shareButton.setEnabled(false);
					countView.setTextColor(ActivityCompat.getColor(SourceListShareActivity.this, R.color.red_F36363));
				} else {
					shareButton.setEnabled(true);
					countView.setTextColor(ActivityCompat.getColor(SourceListShareActivity.this, R.color.orange_FF8903));
				}
				// The counter shows the raw character count whether or not the limit is exceeded.
				countView.setText(String.valueOf(s.toString().length()));
			}
		});

		shareButton.setOnClickListener(v -> shareText());
		// The load starts only after the watcher is registered, so the setText in the response
		// also updates the counter and the button state.
		onReload();
	}

	@Override
	protected void onReload() {
		super.onReload();

		showProgress();

		CarIdsRequest body = new CarIdsRequest();
		body.carIds = carIds;
		// Errors and failures go to createCallback; the success path swaps the progress view for
		// the content and fills the input.
		Subscription subscription = CarApiProvider.getCarApi().shareCar(body)
				.compose(RequestTransformer.bind(this, createCallback()))
				.subscribe(content -> {
					showContent();
					shareInput.setText(content);
				});

		addSubscription(subscription);
	}

	private void shareText() {
		String shareStr = shareInput.getText().toString();

		// Any shareType other than 1 or 2 shares nothing but still sets shareDone, so the screen
		// closes on its next resume.
		switch (shareType) {
			case 1:
				WeChatShare.shareToFriend(shareStr);
				break;
			case 2:
				WeChatShare.shareToTimeline(shareStr);
				break;
			default:
				break;
		}
		shareDone = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 分享完成返回本页时结束
		if (shareDone) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
