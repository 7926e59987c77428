/*
 * Shows car models for one spec and series in three tabs, which are on sale (status 1), upcoming
 * (status 2) and discontinued (status 3), and passes the chosen model to the presenter. initViews
 * reads the newInstance arguments before setupTabs builds one SourceModelV2SubFragment per status,
 * so each child gets the right spec and series. The children call back through onModelSelected and
 * onStatusListLoaded. Empty reports collect in emptyTabs, and updateTabSelection uses them to
 * leave an empty first tab. The presenter must be set through setPresenter before any click or
 * pick, because every handler calls it directly.
 */
package com.lorrenix.bentley.basicbiz.carselect.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrenix.bentley.basic.module.abs.AbsBasePagerFragment;
import com.lorrenix.bentley.basic.module.adapter.BaseViewPagerAdapter;
import com.lorrenix.bentley.basic.module.base.PagerSlidingTabStrip;
import com.lorrenix.bentley.basic.module.base.TabInfo;
import com.lorrenix.bentley.basic.module.base.ViewPagerCompat;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.basicbiz.carselect.SourceChooseContract;
import com.lorrenix.bentley.entry.domain.model.CarModel;

import rx.Subscription;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 车型 - V2
 * 包含 在售、即将开售、停售
 */
public class SourceModelV2Fragment extends AbsBasePagerFragment
        implements SourceChooseContract.ChooseStep, SourceModelV2SubFragment.ModelSelectListener {

    private PagerSlidingTabStrip tabStrip;
    private ViewPagerCompat      pager;


    private int  spec;
    private long series;
    private boolean showNoLimit, showCustom;
    private View btnNoLimit;

    /**
     * Status codes (1 to 3) of the tabs whose list came back empty. onStatusListLoaded only ever
     * adds to this set.
     */
    private Set<Integer> emptyTabs = new HashSet<>();

    private SourceChooseContract.ChooseView presenter;

    /**
     * The argument keys here must match the keys read back in initViews. The no-limit and custom
     * flags only control extra buttons.
     */
    public static SourceModelV2Fragment newInstance(int spec, long seriesId,
                                                    boolean showNoLimit,
                                                    boolean showCustom) {
        SourceModelV2Fragment fragment = new SourceModelV2Fragment();

        Bundle args = new Bundle();
        args.putInt("spec", spec);
        args.putLong("series", seriesId);
        args.putBoolean("show_no_limit", showNoLimit);
        args.putBoolean("show_custom", showCustom);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_car_selector_model, container, false);

        // Must run before setupTabs, because setupTabs reads spec, series and showNoLimit, which
        // are loaded from the arguments here.
        initViews(view);

        setupTabs();

        return view;
    }

    private void initViews(View view) {
        if (getArguments() != null) {
            this.spec = getArguments().getInt("spec");
            this.series = getArguments().getLong("series");
            this.showNoLimit = getArguments().getBoolean("show_no_limit");
            this.showCustom = getArguments().getBoolean("show_custom");
        }

        this.pager = (ViewPagerCompat) view.findViewById(R.id.pager_model);
        this.tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs_model);
        this.btnNoLimit = view.findViewById(R.id.btn_no_limit);


        view.findViewById(R.id.left_btn).setOnClickListener(v -> presenter.onBack());
        ((TextView) view.findViewById(R.id.title)).setText("选择车型");


        // The custom entry is only shown and wired when the flag is set; otherwise the right text
        // view is left as the layout defines it.
        if (showCustom) {
            TextView txtRight = view.findViewById(R.id.right_txt);
            txtRight.setText("自定义");
            txtRight.setVisibility(View.VISIBLE);
            txtRight.setOnClickListener(v -> presenter.onEditModelClicked());
        }
    }

    private void setupTabs() {

        List<TabInfo> tabs = new ArrayList<>();
        // Pager position 0, 1 and 2 hold status 1, 2 and 3 in that order. updateTabSelection
        // relies on this mapping when it turns a status into a position.
        tabs.add(new TabInfo(1, "在售", SourceModelV2SubFragment.newInstance(spec, series, 1)));
        tabs.add(new TabInfo(2, "即将开售", SourceModelV2SubFragment.newInstance(spec, series, 2)));
        tabs.add(new TabInfo(3, "停售", SourceModelV2SubFragment.newInstance(spec, series, 3)));
        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(getActivity(), getChildFragmentManager(), tabs);
        pager.setAdapter(adapter);
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // A minimum width of the full screen width, together with setShouldExpand, spreads the
        // three tabs evenly across the screen.
        tabStrip.setMinimumWidth(metrics.widthPixels);
        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setTabPaddingLeftRight(0);
        tabStrip.setIndicatorColor(Color.parseColor("#FF9933"));
        // Text size and indicator height are given in dp and converted to pixels for the tab
        // strip.
        tabStrip.setTextSize(DensityUtils.dpToPx(15.0F));
        tabStrip.setIndicatorHeight(DensityUtils.dpToPx(2.0F));
        tabStrip.setUnderlineHeight(0);
        tabStrip.setViewPager(pager);

        btnNoLimit.setVisibility(showNoLimit ? View.VISIBLE : View.GONE);
        // The no-limit button sends the unlimited model through onModelSelected, so it reaches the
        // presenter by the same path as a model picked from a list.
        btnNoLimit.setOnClickListener(v -> onModelSelected(CarModel.getUnlimitedModel()));
    }


    @Override
    public String getFragmentTag() {
        return "选择车型";
    }

    @Override
    public void setPresenter(SourceChooseContract.ChooseView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void addSubscription(Subscription subscription) {
        this.subscriptions.add(subscription);
    }

    @Override
    public void onModelSelected(CarModel model) {
        presenter.onSpecPicked(model);
    }

    /**
     * Acts only while status 1 is empty, and moves to the first tab that is not yet known to be
     * empty. For example, {1} selects position 1, {1,2} selects position 2 and {1,2,3} falls back
     * to position 0. Reports arrive one at a time, so with {1} the pager moves to position 1, and
     * a later empty report for status 2 moves it again to position 2.
     */
    private void updateTabSelection() {
        // 在售没有数据时，切到第一个有数据的标签
        if (emptyTabs.contains(1)) {
            if (emptyTabs.contains(2)) {
                if (emptyTabs.contains(3)) {
                    // 所有都没有
                    pager.setCurrentItem(0);
                } else {
                    pager.setCurrentItem(2);
                }
            } else {
                pager.setCurrentItem(1);
            }
        }
    }

    /**
     * A true value means that tab's list came back empty. False reports are ignored, so nothing is
     * ever removed from emptyTabs.
     */
    @Override
    public void onStatusListLoaded(int status, boolean empty) {
        // Each new empty report runs the tab choice again with the larger set.
        if (empty) {
            emptyTabs.add(status);
            updateTabSelection();
        }
    }

}
