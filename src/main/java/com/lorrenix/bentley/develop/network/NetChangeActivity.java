/*
 * Hosts two tabs on a ViewPager. The title array fixes the page count at two, and each page is a
 * NetChangeFragment whose newInstance flag is true for the first tab and false for the second.
 */
package com.lorrenix.bentley.develop.network;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;

/**
 * Description: 网络切换主界面
 */

public class NetChangeActivity extends AbsActivity {

    /**
     * Order matters: index 0 pairs with the fragment created with true and index 1 with false, and
     * getPageTitle reads the tab labels from here.
     */
    private String[] tabTitles = new String[]{"主网变更", "TMS网变更"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_net_change;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setupTabs();
    }

    private void setupTabs() {
        setToolbarTitle("网络变更");

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            // Each fragment is created the first time its position is requested and then reused by
            // this adapter instance.
            private NetChangeFragment firstFragment, secondFragment;

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    if (firstFragment == null) {
                        firstFragment = NetChangeFragment.newInstance(true);
                    }

                    return firstFragment;
                } else {
                    if (secondFragment == null) {
                        secondFragment = NetChangeFragment.newInstance(false);
                    }
                    return secondFragment;
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });

        // Linking after setAdapter lets the tab layout build its tabs from getCount and
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }
}
