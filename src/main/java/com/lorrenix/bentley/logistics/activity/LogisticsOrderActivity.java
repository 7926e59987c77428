/*
 * Shows the user's waybills in five tabs, each a LogisticsOrderFragment created with a status
 * index from 0 to 4. getDefaultTabIndex creates the fragments and fills the tab list the base
 * class asks for, so the fragment fields stay null until the base class calls it. onCreate sets
 * the layout and hands the pager and styled tab strip to setupViewPager. When the user switches
 * pages, the fragment for that page is refreshed, but only after it has done its first load.
 */
package com.lorrenix.bentley.logistics.activity;

import android.os.Bundle;

import com.lorrenix.bentley.basic.module.base.BasePagersFragmentActivity;
import com.lorrenix.bentley.basic.module.base.PagerSlidingTabStrip;
import com.lorrenix.bentley.basic.module.base.TabInfo;
import com.lorrenix.bentley.basic.module.base.ViewPagerCompat;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.fragment.LogisticsOrderFragment;

import java.util.List;

public class LogisticsOrderActivity extends BasePagersFragmentActivity {

    ViewPagerCompat viewPager;
    PagerSlidingTabStrip tabStrip;

    TabInfo allTab;
    TabInfo pendingPaymentTab;
    TabInfo inProgressTab;
    TabInfo completedTab;
    TabInfo invalidTab;

    LogisticsOrderFragment allFragment;
    LogisticsOrderFragment pendingPaymentFragment;
    LogisticsOrderFragment inProgressFragment;
    LogisticsOrderFragment completedFragment;
    LogisticsOrderFragment invalidFragment;

    @Override
    protected int getDefaultTabIndex(List<TabInfo> tabInfos) {

        // Fragment
        allFragment = LogisticsOrderFragment.newInstance(0);
        pendingPaymentFragment = LogisticsOrderFragment.newInstance(1);
        inProgressFragment = LogisticsOrderFragment.newInstance(2);
        completedFragment = LogisticsOrderFragment.newInstance(3);
        invalidFragment = LogisticsOrderFragment.newInstance(4);

        // TabInfo
        allTab = new TabInfo(0, "全部", allFragment);
        pendingPaymentTab = new TabInfo(1, "待付款", pendingPaymentFragment);
        inProgressTab = new TabInfo(2, "进行中", inProgressFragment);
        completedTab = new TabInfo(3, "已完成", completedFragment);
        invalidTab = new TabInfo(4, "失效", invalidFragment);

        tabInfos.add(allTab);
        tabInfos.add(pendingPaymentTab);
        tabInfos.add(inProgressTab);
        tabInfos.add(completedTab);
        tabInfos.add(invalidTab);

        // Returning 0 makes the all-waybills tab the one shown first.
        return 0;
    }

    @Override
    public void onPageSelected(int position) {
        // The selected position is recorded in defaultTab before any refresh.
        defaultTab = position;
        switch (position) {
            case 0: {
                // The null check covers selection before the fragments exist. isLoaded skips
                // fragments that have not finished their first load.
                if (allFragment != null && allFragment.isLoaded()) {
                    allFragment.onRefresh();
                }
                break;
            }

            case 1: {
                if (pendingPaymentFragment != null && pendingPaymentFragment.isLoaded()) {
                    pendingPaymentFragment.onRefresh();
                }
                break;
            }

            case 2: {
                if (inProgressFragment != null && inProgressFragment.isLoaded()) {
                    inProgressFragment.onRefresh();
                }
                break;
            }

            case 3: {
                if (completedFragment != null && completedFragment.isLoaded()) {
                    completedFragment.onRefresh();
                }
                break;
            }

            case 4: {
                if (invalidFragment != null && invalidFragment.isLoaded()) {
                    invalidFragment.onRefresh();
                }
                break;
            }

            // Any position outside 0 to 4 is ignored.
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set after super.onCreate, and the pager and tab strip are looked up from
        // it before setupViewPager needs them.
        setContentView(R.layout.logistics_activity_order);
        setToolbarTitle("我的运单");

        viewPager = (ViewPagerCompat) findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        setupViewPager(viewPager, styleTabStrip(tabStrip));
    }

}
