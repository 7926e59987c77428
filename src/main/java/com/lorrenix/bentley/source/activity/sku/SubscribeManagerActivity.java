/*
 * Hosts the "my subscriptions" screen as two tabs. Both tabs are SubscribeModelSeriesFragment
 * instances, told apart by argument 0 or 1. A right-side title action opens
 * SubscribeSettingActivity, and page views, the settings click and each tab selection are sent to
 * EventTracker.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.content.Intent;
import android.os.Bundle;

import com.lorrenix.bentley.basic.module.abs.AbsPagersActivity;
import com.lorrenix.bentley.basic.module.base.TabInfo;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.fragment.SubscribeModelSeriesFragment;

import java.util.List;

public class SubscribeManagerActivity extends AbsPagersActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        EventTracker.trackEvent("page_MySubscrib");
        setTitleText("我的订阅");
        setRightTextColor(R.color.black_373737);
        setRightText("订阅设置", v -> {
            EventTracker.trackEvent("MySubscrib_Subscribsettings_click");
            startActivity(new Intent(this, SubscribeSettingActivity.class));
        });
    }

    @Override
    protected int getInitialPage(List<TabInfo> pages) {
        // The order of the tabs sets the page positions: 0 for series, 1 for models.
        pages.add(new TabInfo("订阅车系", SubscribeModelSeriesFragment.newInstance(0)));
        pages.add(new TabInfo("订阅车型", SubscribeModelSeriesFragment.newInstance(1)));
        // Opens on the series tab.
        return 0;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Any position other than 0 is tracked as the model tab.
        if (position == 0) {
            EventTracker.trackEvent("MySubscrib_SubscribSeries_click");
        } else {
            EventTracker.trackEvent("MySubscrib_SubscribModel_click");
        }
    }
}
