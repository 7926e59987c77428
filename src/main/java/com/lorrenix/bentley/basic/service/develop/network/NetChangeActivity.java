/*
 * Developer screen with two tabs, environment switching and URL host interception, each a
 * BaseNetChangeFragment. Tab fragments are cached by position in fragments. The toolbar's confirm
 * text asks every cached tab to save, syncs the session when any tab reports a change, then closes
 * the screen. A one-time guide points at the confirm text on the first visit.
 */
package com.lorrenix.bentley.basic.service.develop.network;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.guide.GuideBuilder;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.session.SessionHelper;

public class NetChangeActivity extends AbsActivity {

    /**
     * Its length sets the page count; index 0 maps to NetworkSwitchFragment and any other index to
     * UrlHostInterceptFragment.
     */
    private String[] tabTitles = new String[]{"环境变更", "Url拦截"};
    /**
     * Holds the fragments that onConfirmClicked iterates, so a tab missing here is never asked to
     * save.
     */
    private SparseArray<BaseNetChangeFragment> fragments = new SparseArray<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dev_tool_net_change;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        setToolbarTitle("网络变更");
        // The cast selects the CharSequence overload of setRightText.
        setRightText((CharSequence) "确认", v -> onConfirmClicked());

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment;
                // Reuses a cached fragment, so the pager and onConfirmClicked share one instance
                // per position.
                if (fragments.get(position) != null) {
                    fragment = fragments.get(position);
                } else {
                    if (position == 0) {
                        fragment = new NetworkSwitchFragment();
                    } else {
                        fragment = new UrlHostInterceptFragment();
                    }
                    fragments.put(position, (BaseNetChangeFragment) fragment);
                }
                return fragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // FragmentPagerAdapter reuses a fragment it finds in the FragmentManager instead
                // of calling getItem, as after activity recreation, so the cache is refreshed with
                // the instance that is actually attached.
                Object item = super.instantiateItem(container, position);
                fragments.put(position, (BaseNetChangeFragment) item);
                return item;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);

        // The flag is stored before the guide shows, so the guide appears at most once even if the
        // screen is left while it is open.
        if (!LocalStorage.getBoolean("net_change_guide", false)) {
            LocalStorage.putBoolean("net_change_guide", true);

            new GuideBuilder(this)
                    .create()
                    .setTarget(findViewById(R.id.right_txt))
                    .setOffset(DensityUtils.dpToPx(15.0F), 0)
                    .setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
                    .setAlign(3)
                    .setVerticalOffset(DensityUtils.dpToPx(-130.0F))
                    .setLayout(R.layout.view_dev_tool_guide_ensure)
                    .show();
        }
    }

    /**
     * No early break: every created tab's saveChanges runs, since each may save its own edits. The
     * session syncs only if some tab reports a change; the screen closes either way.
     */
    private void onConfirmClicked() {
        boolean hasChanges = false;
        for (int i = 0; i < fragments.size(); i++) {
            BaseNetChangeFragment fragment = fragments.valueAt(i);
            if (fragment.saveChanges()) {
                hasChanges = true;
            }
        }

        if (hasChanges) {
            SessionHelper.sync(this);
        }
        finish();
    }
}
