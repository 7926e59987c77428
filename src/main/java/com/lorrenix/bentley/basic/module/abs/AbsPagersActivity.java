/*
 * Tabbed screen whose body is a pager of AbsFragment pages under a tab strip, built from the
 * tabInfos list. Order matters: AbsActivity.onCreate inflates the pager layout and runs initData,
 * which binds pager and tabs. Only after that does this class's onCreate call setupPager, and only
 * if autoSetup is still true. setupPager takes the start page from getInitialPage, builds the
 * adapter, styles and attaches the strip and listens for page changes. Page selection then records
 * currentIndex and may ask the selected page to lazyLoad.
 */
package com.lorrenix.bentley.basic.module.abs;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.adapter.BaseViewPagerAdapter;
import com.lorrenix.bentley.basic.module.base.PagerSlidingTabStrip;
import com.lorrenix.bentley.basic.module.base.TabInfo;
import com.lorrenix.bentley.basic.module.base.ViewPagerCompat;
import com.lorrenix.bentley.basic.module.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsPagersActivity extends AbsActivity implements ViewPager.OnPageChangeListener {
    private static final String TAG = AbsPagersActivity.class.getSimpleName();
    public BaseViewPagerAdapter adapter;
    protected ViewPagerCompat pager;
    protected PagerSlidingTabStrip tabs;
    protected FragmentManager fragmentManager;
    /**
     * Passed to getInitialPage before the adapter is built, so entries added there become the
     * pages.
     */
    protected ArrayList<TabInfo> tabInfos = new ArrayList<>();
    protected int currentIndex = 0;
    /**
     * When false, onCreate skips setupPager, and the subclass must call it later, after pager and
     * tabs are bound and tabInfos is filled.
     */
    protected boolean autoSetup = true;


    public ViewPagerCompat getPager(){
        return pager;
    }

    @Override
    protected void onReload() {
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Always false here. The branch in setupPager and AbsFragment.unlockPagerTouch act only for
     * subclasses that return true.
     */
    public boolean isTabsHidden() {
        return false;
    }

    protected abstract int getInitialPage(List<TabInfo> tabInfos);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_abs_pagers;
    }

    public PagerSlidingTabStrip styleTabs(PagerSlidingTabStrip tabs) {
        if (tabs == null){
            return null;
        }
        // The minimum width is the full screen width in pixels; the text size and indicator height
        // are converted from dp to px.
        tabs.setMinimumWidth(getResources().getDisplayMetrics().widthPixels);
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setTabPaddingLeftRight(0);


        tabs.setIndicatorColor(ContextCompat.getColor(this,R.color.orange_FF9933));
        tabs.setTextSize(DensityUtils.dpToPx(15.0F));
        tabs.setIndicatorHeight(DensityUtils.dpToPx(2.0F));
        tabs.setUnderlineHeight(0);


        return tabs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (autoSetup) {
            setupPager();
        }
    }

    protected void setupPager() {
        fragmentManager = getSupportFragmentManager();
        // getInitialPage runs first, so it can fill tabInfos and choose the start index.
        currentIndex = getInitialPage(tabInfos);
        styleTabs(tabs);
        adapter = new BaseViewPagerAdapter(this, fragmentManager, tabInfos);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentIndex, false);
        // Example: with 5 tabs the limit is 4, which keeps every page alive; with 2 tabs or fewer
        // it is 1.
        pager.setOffscreenPageLimit(tabInfos.size() < 3 ? 1 : tabInfos.size() - 1);
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(this);
        if (isTabsHidden()) {
            tabs.setVisibility(View.GONE);
            // Hidden tabs also switch the pager's touch mode on; AbsFragment.showContent later
            // reverses both.
            pager.setViewTouchMode(true);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Runs inside AbsActivity.onCreate, before the body of this class's onCreate, so
        // setupPager finds pager and tabs already bound.
        pager = (ViewPagerCompat) findView(R.id.pager);
        tabs = (PagerSlidingTabStrip) findView(R.id.tabs);
    }

    public void showTabs() {
        tabs.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.currentIndex = position;
        if (adapter != null) {
            // Every page must be an AbsFragment, or this cast throws ClassCastException. Loading
            // is skipped only when needsLoad and loaded are both true, so a page with needsLoad
            // false reloads on every selection.
            AbsFragment fragment = (AbsFragment) adapter.instantiateItem(pager, position);
            if (!fragment.isNeedsLoad() || !fragment.isLoaded()) {
                fragment.lazyLoad();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
