/*
 * Offers a single or batch choice for normal publishing, plus a notice overlay with a dial button.
 * createIntent passes the parse URL; single goes through SourceCarSelectActivity to the publish
 * screen, and batch opens the parse URL in the web launcher. Both close this screen. The notice
 * starts hidden and is shown by the btm_notice view and hidden by the right button.
 */
package com.lorrenix.bentley.source.activity.source;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.source.R;

public class SourcePublishNormalChooseActivity extends BaseFragmentActivity {

	private String parseUrl;
	private FrameLayout noticeLayout;
	private TextView noticeText;
	private View leftButton;
	private View rightButton;
	/**
	 * The extra key must match the one read in onCreate.
	 */
	public static Intent createIntent(Context context, String parseUrl) {
		Intent intent = new Intent(context, SourcePublishNormalChooseActivity.class);
		intent.putExtra("extra_parse_url", parseUrl);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parseUrl = getIntent().getStringExtra("extra_parse_url");
		setContentView(R.layout.source_activity_publish_normal_choose);
		findViewById(R.id.btn_single).setOnClickListener(v -> chooseSingle());
		findViewById(R.id.btn_batch).setOnClickListener(v -> chooseBatch());
		findViewById(R.id.btn_dismiss).setOnClickListener(v -> finish());

		noticeLayout = findViewById(R.id.layout_notice);
		noticeText = findViewById(R.id.tx_notice);
		leftButton = findViewById(R.id.btn_left);
		rightButton = findViewById(R.id.btn_right);

		findViewById(R.id.btm_notice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setNoticeVisible(true);
			}
		});
		// Html.fromHtml turns the br and font markup into line breaks and coloured bold text.
		noticeText.setText(Html.fromHtml("尊贵的用户：<br>" +
				"\t\t\t\t\t示例平台自2021年9月1日起升级为小程序交易平台。" +

				"        自此数以千计有采购需求的经销商会员将移步至示例平台小程序完成线上采购！如您有在售现车，请尽早联系" +
				"                <font color='#FC7A3E'><b>400-0000-000</b></font>" +
				"        加入示例平台分销通商家行列，享受低于市场价的资金、定制仓储、线上分销等一系列专属VIP服务。本版块将于9月30日下线，特此通知。"));
		// The overlay starts hidden until btm_notice is tapped.
		setNoticeVisible(false);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PhoneUtils.dial(SourcePublishNormalChooseActivity.this,"4000000000");
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setNoticeVisible(false);
			}
		});
		findViewById(R.id.btm_notice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setNoticeVisible(true);
			}
		});
	}

	private void chooseSingle() {

		EventTracker.trackEventWithContent("lorrenix_publishtype_middle_choose_click", "single");

		// The callback receives the chosen sku, opens the publish screen for it and closes this
		// one, so going back from publishing skips this screen.
		SourceCarSelectActivity.startForResult(this, null, sku -> {
			startActivity(SourcePublishActivity.buildPublishIntent(this, sku));
			finish();
		});
	}

	private void chooseBatch() {

		EventTracker.trackEventWithContent("lorrenix_publishtype_middle_choose_click", "batch");

		// parseUrl is passed as given; it is null when the activity was started without the extra.
		WebLauncher.open(this, parseUrl);
		finish();
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
	 */
	public void setNoticeVisible(boolean isVisiable) {
		noticeLayout.setVisibility(isVisiable?View.VISIBLE:View.GONE);
	}
}
