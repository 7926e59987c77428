/*
 * Shows a two-tab pager of account lists, one built with 4352 and one with 4353, plus a toolbar
 * text action that opens AddActivity. getDefaultTabIndex creates both AccountListFragment
 * instances and their TabInfo entries, and setupViewPager receives the pager and the styled tab
 * strip. A Position event on RxBus rewrites the second tab's title with the number it carries.
 * Resuming the activity or switching pages refreshes the visible list, but only once that list has
 * loaded.
 */
package com.lorrenix.bentley.activity.account;

import android.content.Intent;
import android.os.Bundle;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.base.BasePagersFragmentActivity;
import com.lorrenix.bentley.basic.module.base.PagerSlidingTabStrip;
import com.lorrenix.bentley.basic.module.base.TabInfo;
import com.lorrenix.bentley.basic.module.base.ViewPagerCompat;
import com.lorrenix.bentley.entry.event.Position;
import com.lorrenix.bentley.fragment.account.AccountListFragment;

import rx.Subscription;

import java.util.List;

public class ManageFragmentActivity extends BasePagersFragmentActivity {

    private ViewPagerCompat pager;
    private PagerSlidingTabStrip tabStrip2;

    /**
     * Both stay null until getDefaultTabIndex runs, which is why refreshPage checks them before
     * use.
     */
    private AccountListFragment staffFragment;
    private AccountListFragment pendingFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage);

        initViews();
        setUpToolbarAndTabs();
    }

    private void initViews() {
        pager = (ViewPagerCompat) findViewById(R.id.account_manage_pager);
        tabStrip2 = (PagerSlidingTabStrip) findViewById(R.id.account_manage_tab);
    }

    private void setUpToolbarAndTabs() {
        setToolbarTitleRes(R.string.account_manage_title);
        setRightTextRes(R.string.account_add_title, v -> startActivity(new Intent(ManageFragmentActivity.this, AddActivity.class)));

        setupViewPager(pager, styleTabStrip(tabStrip2));

        // 未激活数量变化时更新第二个标签的标题
        Subscription sub = RxBus.getInstance().toObservable(Position.class)
                .subscribe(position -> {
                    // Index 1 is the pending tab, the second entry added in getDefaultTabIndex.
                    // The strip is notified afterwards so that it draws the new title.
                    tabs.get(1).setTitle(getString(R.string.account_manage_pending, String.valueOf(position.getPosition())));
                    tabStrip2.notifyDataSetChanged();
                });
        // Added to the inherited subscriptions collection rather than dropped, so the activity
        // keeps a handle on it.
        subscriptions.add(sub);
    }

    @Override
    protected int getDefaultTabIndex(List<TabInfo> tabs) {
        staffFragment = AccountListFragment.newInstance(4352);
        pendingFragment = AccountListFragment.newInstance(4353);

        TabInfo tabActivated = new TabInfo(4352, getString(R.string.account_manage_staff), staffFragment);
        TabInfo tabPending = new TabInfo(4353, getString(R.string.account_manage_pending, "0"), pendingFragment);

        tabs.add(tabActivated);
        tabs.add(tabPending);
        // Returning 0 makes the first tab, the one added first, the selected page on open.
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshPage(getCurrentPageIndex());
    }

    @Override
    public void onPageSelected(int position) {
        refreshPage(position);
    }

    private void refreshPage(int position) {
        // Positions other than 0 and 1 do nothing. A fragment that is null or not yet loaded is
        // skipped rather than refreshed, so an early onResume cannot force a load.
        switch (position) {
            case 0:
                if (staffFragment != null && staffFragment.isLoaded()) {
                    staffFragment.onRefresh();
                }
                break;
            case 1:
                if (pendingFragment != null && pendingFragment.isLoaded()) {
                    pendingFragment.onRefresh();
                }
                break;
        }
    }

}
