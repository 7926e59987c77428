/*
 * Three-tab screen for the user's seeks, quotes and clues, each a child fragment in a ViewPager
 * under a tab strip. On start it picks the opening tab and fetches two badge states from the seek
 * service: a count of new clues, shown as a red "(n)" on tab 2, and a new-quote flag, shown as a
 * dot on tab 1. Selecting a badged tab clears its badge and, if one was shown, reloads that tab's
 * fragment. Selecting any page also refetches the badge of each tab it is not, and sends the tab's
 * label to analytics.
 */
package com.lorrenix.bentley.seek.ui.home;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.abs.AbsFragment;
import com.lorrenix.bentley.basic.module.base.PagerSlidingTabStrip;
import com.lorrenix.bentley.basic.module.base.ViewPagerCompat;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.EmptyCallback;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.SeekDialogs;
import com.lorrenix.bentley.seek.SeekNavigator;
import com.lorrenix.bentley.seek.data.SeekServiceProvider;

import rx.Subscription;

import java.util.HashMap;
import java.util.Map;

public class MineSeekFragment extends TabFragment {
    /**
     * Built from the application's strings when the class loads, so the application context must
     * already be set by then.
     */
    private static final CharSequence[] TAB_TITLES = {
            AppContext.getApplication().getString(R.string.seek_my_seek), AppContext.getApplication().getString(R.string.seek_my_quote), AppContext.getApplication().getString(R.string.seek_my_clue)};
    /**
     * Kept in the same order as TAB_TITLES; used only as the analytics "type" value.
     */
    private static final String[] TAB_TYPES = {"我的寻车", "我的报价", "我的线索"};
    private ViewPagerCompat viewPager;
    private TabPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Number of new clues for the tab 2 badge; 0 means no badge is shown.
     */
    private int pendingCount = 0;
    private boolean quotationHasNew = false;
    /**
     * Last index passed to selectTab; swipes through the pager do not update it.
     * loadQuotationCount reads it.
     */
    private int initialTab = 0;
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position == 2) {
                // The clue fragment is reloaded only when a badge was actually cleared.
                if (clearClueBadge()) {
                    ((MyClueFragment) (pagerAdapter.getItem(position))).lazyLoad();
                }
            } else {
                loadClueCount();
            }
            if (position == 1) {
                if (clearQuotationBadge()) {
                    ((MyQuotationFragment) (pagerAdapter.getItem(position))).lazyLoad();
                }
            } else {
                loadQuotationCount();
            }

            Map<String, String> params = new HashMap<>();
            params.put("type", TAB_TYPES[position]);
            trackEvent("seek_car_main_tab_click", params);

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void bindViews(View rootView) {
        viewPager = rootView.findViewById(R.id.home_view_pager);
        tabStrip = rootView.findViewById(R.id.home_search_tabs_view);
    }

    public static MineSeekFragment newInstance() {
        return new MineSeekFragment();
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.seek_fragment_main_seek;
    }

    @Override
    protected void initViews() {
        super.initViews();
        EventTracker.onEvent("lorrenix_carseekseek_view");
        bindViews(this.rootView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPager();
        initialTab = getTabId();
        if (getTabId() != 0) {
            // The 400 ms delay postpones the tab switch until after setup; selectTab decides
            // whether to animate it.
            getHandler().postDelayed(() -> selectTab(getTabId()), 400);
        } else {
            // When tab 0 is requested and the "receive_area_select_next" flag is unset or false,
            // the clue tab opens instead.
            if (!LocalStorage.getBoolean("receive_area_select_next", false)) {
                getHandler().postDelayed(() -> selectTab(2), 400);
            } else {
                selectTab(0);
            }
        }
        refreshBadges();
    }

    @Override
    public void lazyLoad() {
        refreshBadges();
        if (viewPager != null) {
            // This reaches the live page because getItem returns cached instances rather than new
            // fragments.
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof AbsFragment) {
                ((AbsFragment)fragment).lazyLoad();
            }
        }
    }

    @Override
    protected void selectTab(int index) {
        initialTab = index;
        // Animates the page change only when the fragment is visible and resumed; otherwise the
        // pager jumps to the page.
        viewPager.setCurrentItem(index, isVisible() && isResumed());
    }

    @NonNull
    @Override
    protected TabFragment.TabInfo2 getTabInfo() {
        return SeekNavigator.tabChangeAction;
    }

    private class TabPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabBadgeProvider {

        /**
         * Each page fragment is created on first request and then reused, so the casts in the page
         * listener and badge code reach the pager's own instances.
         */
        private MyClueFragment clueFragment = null;
        private MySeekFragment seekFragment = null;
        private MyQuotationFragment quotationFragment = null;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            if (i == 2) {
                if (clueFragment == null) {
                    clueFragment = MyClueFragment.newInstance();
                }
                fragment = clueFragment;
            } else if (i == 0) {
                if (seekFragment == null) {
                    seekFragment = MySeekFragment.newInstance();
                }
                fragment = seekFragment;
            } else if (i == 1) {
                if (quotationFragment == null) {
                    quotationFragment = MyQuotationFragment.newInstance();
                }
                fragment = quotationFragment;
            }
            // Any index other than 0, 1 or 2 yields null.
            return fragment;
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }

        @Override
        public Object getBadge(int position) {
            Object badge = null;
            if (position == 2) {
                // Evaluated on each call. For pendingCount 12 it yields "(12)", with the span over
                // indices 1 to 3 coloring "12" red. It yields empty text when there is no count,
                // no pager, or the clue tab is showing.
                badge = (PagerSlidingTabStrip.BadgeTextSupplier)() -> {
                    SpannableString title;
                    if (pendingCount > 0 && viewPager != null && viewPager.getCurrentItem() != 2) {
                        String count = pendingCount + "";
                        title = new SpannableString("(" + count + ")");
                        title.setSpan(new ForegroundColorSpan(ActivityCompat.getColor(getActivity(), R.color.red_FF5F49)),
                                "(".length(), "(".length() + count.length(),
                                SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        title = new SpannableString("");
                    }
                    return title;
                };
            } else if (position == 1) {
                // Reads quotationHasNew at call time, so the dot follows the latest flag.
                badge = (PagerSlidingTabStrip.DotSupplier)() -> quotationHasNew;
            }
            return badge;
        }
    }

    private void refreshBadges() {
        loadClueCount();
        loadQuotationCount();
    }

    private void loadClueCount() {
        Subscription subscription = SeekServiceProvider.getService().getNewClueNum(new DeviceParams())
                .compose(RequestTransformer.toResponse(getActivity(), new EmptyCallback()))
                .subscribe(response -> {
                    // A zero count leaves pendingCount and the badge as they were.
                    if (response.result.clueCount > 0) {
                        pendingCount = response.result.clueCount;
                        updateClueBadge();
                    }
                });

        subscriptions.add(subscription);
    }

    private void updateClueBadge() {
        // The cast holds because getBadge(2) always returns a BadgeTextSupplier; its text is
        // computed now and handed to the strip.
        tabStrip.setTabBadge(2,
                ((PagerSlidingTabStrip.BadgeTextSupplier)pagerAdapter.getBadge(2)).get());
    }

    private void loadQuotationCount() {
        Subscription subscription = SeekServiceProvider.getService().getMyRedPoint(new DeviceParams())
                .compose(RequestTransformer.toResponse(getActivity(), new EmptyCallback()))
                .subscribe(response -> {
                    // 仅在尚未标记或当前为报价tab时更新标记
                    if (!quotationHasNew || initialTab == 1) {
                        // The flag is set only when the response value is exactly 1.
                        quotationHasNew = response.result.myReceiveQuotePoint == 1;
                        updateQuotationBadge();
                    }
                });

        subscriptions.add(subscription);
    }

    private void updateQuotationBadge() {
        tabStrip.setTabDot(1, quotationHasNew);
        // A set flag also lights the red dot inside the quotation fragment.
        if (quotationHasNew) {
            ((MyQuotationFragment) (pagerAdapter.getItem(1))).showReceiveRedDot();
        }
    }

    /**
     * Returns true only if a count was present; updateClueBadge then renders empty text because
     * pendingCount is now 0.
     */
    private boolean clearClueBadge() {
        boolean clear = false;
        if (pendingCount > 0) {
            pendingCount = 0;
            updateClueBadge();
            clear = true;
        }
        return clear;
    }

    private boolean clearQuotationBadge() {
        // Returns whether a dot was shown and removed; the strip's dot is switched off directly.
        boolean clear = true;
        if (quotationHasNew) {
            quotationHasNew = false;
            tabStrip.setTabDot(1, quotationHasNew);
        } else {
            clear = false;
        }
        return clear;
    }

    private void setupPager() {
        pagerAdapter = new TabPagerAdapter(SeekDialogs.getChildManager(this));
        // With three pages, a limit of 3 keeps every page fragment alive while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        styleTabStrip(tabStrip);
        tabStrip.setViewPager(viewPager);
        // The page listener is attached through the tab strip rather than directly to the pager.
        tabStrip.setOnPageChangeListener(pageListener);
    }

    private void styleTabStrip(PagerSlidingTabStrip strip) {
        if (strip != null) {
            // A screen-wide minimum width, expanded tabs and no side padding split the strip
            // evenly across the three tabs.
            strip.setMinimumWidth(this.getResources().getDisplayMetrics().widthPixels);
            strip.setShouldExpand(true);
            strip.setTabPaddingLeftRight(0);
            // A transparent color hides the dividers between tabs.
            strip.setDividerColor(Color.TRANSPARENT);
            strip.setIndicatorColor(ContextCompat.getColor(getActivity(), R.color.orange_FF9933));
            strip.setTextSize(getActivity().getResources().getDimensionPixelSize(R.dimen.font_middle_size));
            strip.setIndicatorHeight(DensityUtils.dpToPx(2.0F));
            strip.setUnderlineHeight(0);
        }
    }
}
