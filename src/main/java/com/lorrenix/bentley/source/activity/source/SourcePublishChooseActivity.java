/*
 * Offers two publish routes, normal and in-warehouse. onReload loads the warehouse check result
 * into publishInfo, which the warehouse button needs; until it arrives the button does nothing.
 * The normal button asks checkWhiteList once and caches a successful reply. navigateByChoice then
 * opens SourcePublishNormalChooseActivity with the parse URL, or falls back to
 * SourceCarSelectActivity.
 */
package com.lorrenix.bentley.source.activity.source;

import android.os.Bundle;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.entry.response.CheckResult2;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.request.TaskIdRequest;
import com.lorrenix.bentley.source.data.response.CarParseConfig;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

/**
 * 选择：普通发车/在库车源
 */
public class SourcePublishChooseActivity extends AbsActivity {

	/**
	 * Null until getWarehouseCheck succeeds.
	 */
	private CheckResult2 publishInfo;
	/**
	 * Set only on success, so after an error or failure the next tap asks the server again.
	 */
	private CarParseConfig chooseResponse;

	@Override
	protected int getLayoutId() {
		return R.layout.source_activity_publish_choose;
	}

	@Override
	protected void initViews() {
		super.initViews();
		findViewById(R.id.btn_publish_normal).setOnClickListener(v -> publishNormal());
		findViewById(R.id.btn_publish_in_warehouse).setOnClickListener(v -> onWarehousePublish());
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		setToolbarTitle("车源信息");

		onReload();
	}

	@Override
	protected void onReload() {
		super.onReload();
		showProgress();
		Subscription subscription = ApiClient.getInstance().getWarehouseCheck(new TaskIdRequest())
				.compose(RequestTransformer.bind(this, createCallback()))
				.subscribe(info -> {
					showContent();
					this.publishInfo = info;
				});
		addSubscription(subscription);
	}

	private void publishNormal() {
		// 已有结果时直接跳转，不再请求
		if (chooseResponse != null) {
			navigateByChoice(chooseResponse);
		} else {
			showLoading();
			Subscription subscription = CarApiProvider.getCarApi().checkWhiteList(new TaskIdRequest())
					.compose(RequestTransformer.bind(this, new Callback() {
						@Override
						public void onError(String code, String message) {
							navigateByChoice((CarParseConfig) null);
							hideLoading();

						}

						@Override
						public void onFailure(Throwable throwable) {
							navigateByChoice((CarParseConfig) null);
							hideLoading();
						}
					}))
					.subscribe(response -> {
						hideLoading();
						this.chooseResponse = response;
						navigateByChoice(response);
					});
			subscriptions.add(subscription);
		}
	}

	private void navigateByChoice(CarParseConfig choice) {
		// All three conditions must hold; e.g. inWhiteList true with a blank carParseUrl still
		// goes to SourceCarSelectActivity.
		if (choice != null && choice.inWhiteList && StringUtils.isNotBlank(choice.carParseUrl)) {
			startActivity(SourcePublishNormalChooseActivity.createIntent(this, choice.carParseUrl));
		} else {
			SourceCarSelectActivity.start(this);
		}
	}

	private void onWarehousePublish() {
		if (publishInfo != null) {
			// A passed check opens targetUrl with isRelease=true and closes this screen. Otherwise
			// a confirm dialog opens targetUrl through the browser module on confirm; if that
			// module is not assembled, the exception is printed and the screen stays open.
			if (publishInfo.isCheckPassed()) {
				WebLauncher.open(this, WebLauncher.appendParam(publishInfo.targetUrl, "isRelease", "true"));
				finish();
			} else {
				DialogUtils.showConfirm(this, "", "您还没有车源进入示例平台仓库，现在去了解发布在库车源？",
						(dialog, which) -> {
							try {
								ModuleLocator.getBrowserModule().openUrl(this, publishInfo.targetUrl);
								finish();
							} catch (ModuleNotAssembledException e) {
								e.printStackTrace();
							}
						}, null);
			}
		}
	}
}
