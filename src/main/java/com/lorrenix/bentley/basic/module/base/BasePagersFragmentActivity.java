/*
 * Activity base for a ViewPager of tab fragments tied to a PagerSlidingTabStrip. Subclasses fill
 * tabs and then call setupViewPager after onCreate. setupViewPager asks getDefaultTabIndex for
 * defaultTab, builds the adapter from tabs and wires the strip. Page changes reach this activity
 * through the strip, and on each selection the fragment at that position is told its index.
 */
package com.lorrenix.bentley.basic.module.base;

import android.graphics.Color;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.abs.AbsBasePagerFragment;
import com.lorrenix.bentley.basic.module.adapter.BaseViewPagerAdapter;
import com.lorrenix.bentley.basic.module.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePagersFragmentActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

    private static final String TAG = BasePagersFragmentActivity.class.getSimpleName();
    public BaseViewPagerAdapter adapter;
    public PagerSlidingTabStrip tabStrip;
    protected FragmentManager fragmentManager;
    /**
     * The list handed to both the adapter and getDefaultTabIndex; it must be filled before
     * setupViewPager is called.
     */
    protected ArrayList<TabInfo> tabs = new ArrayList<>();
    protected int defaultTab = 0;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fragmentManager stays null until this runs, so setupViewPager works only after onCreate.
        fragmentManager = getSupportFragmentManager();
    }

    protected abstract int getDefaultTabIndex(List<TabInfo> tabInfo);

    /**
     * @return 当前tabIndex
     */
    protected int getCurrentPageIndex() {
        // Returns 0 before setupViewPager has stored a pager.
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    /**
     * 风格化 tabStrip
     */
    public PagerSlidingTabStrip styleTabStrip(PagerSlidingTabStrip tabStrip) {
        if (tabStrip == null) return null;
        // A screen-wide minimum width combined with setShouldExpand makes the tabs share the full
        // width; the text size is passed in pixels converted by dpToPx.
        tabStrip.setMinimumWidth(getResources().getDisplayMetrics().widthPixels);
        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setTabPaddingLeftRight(0);
        tabStrip.setIndicatorColor(ContextCompat.getColor(this, R.color.orange_FF9933));
        tabStrip.setTextSize(DensityUtils.dpToPx(15f));
        tabStrip.setIndicatorHeight(DensityUtils.dpToPx(2f));
        tabStrip.setUnderlineHeight(0);
        return tabStrip;
    }

    protected void setupViewPager(ViewPager viewPager, PagerSlidingTabStrip tabs) {
        this.viewPager = viewPager;
        tabStrip = tabs;
        defaultTab = getDefaultTabIndex(this.tabs);
        adapter = new BaseViewPagerAdapter(this, fragmentManager, this.tabs);
        this.viewPager.setAdapter(adapter);
        // For example, 2 tabs give a limit of 1 and 5 tabs give 4, so with three or more tabs
        // every other page is kept alive; fewer tabs use 1.
        this.viewPager.setOffscreenPageLimit(this.tabs.size() < 3 ? 1 : this.tabs.size() - 1);
        tabStrip.setViewPager(this.viewPager);
        // The listener is set on the strip, which is the path through which this activity's
        // page-change callbacks arrive.
        tabStrip.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (adapter != null) {
            // instantiateItem returns the fragment at this position. The cast requires every tab
            // fragment to be an AbsBasePagerFragment, otherwise ClassCastException.
            AbsBasePagerFragment current = (AbsBasePagerFragment) adapter.instantiateItem(viewPager, position);
            current.onIndexChanged(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
