/*
 * Top-tab page: bindContentView reads tab names and an optional initial tab from the arguments,
 * builds one TextView per name in the tab strip, and selects a tab. switchTab restyles the old and
 * new tab views. In one child transaction it also hides the current child fragment and shows or
 * creates the one tagged with the tab name. currentTab and currentFragment carry the selection
 * between switches, and onFragmentShow re-reports the current tab when this page becomes visible
 * again.
 */
package com.lorrenix.bentley.fragment;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带有顶部 Tab 的 fragment
 */
public abstract class MainTopTabBaseFragment extends MainBaseFragment {

      private List<String> tabNames = new ArrayList<>();

    private LinearLayout tabContainer;

    /**
     * Keyed by tab name; with duplicate names the later TextView replaces the earlier one in this
     * map, so only that one gets restyled.
     */
    private Map<String, TextView> tabViews = new HashMap<>();

    private Fragment currentFragment;

    private String currentTab;

    private FragmentManager fragmentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_base_top_tab;
    }

    /**
     * 创建对应标签内容的页面
     */
    protected abstract Fragment createTabFragment(String name);

    /**
     * 标签页面切换时回调
     * @param tab 即将切换到的标签
     */
    protected abstract void onTabSwitching(String tab);

    /**
     * Fragment 显示后，回调显示的标签页
     */
    protected abstract void onTabShown(String tab);

    @Override
    protected void bindContentView(View view) {
        fragmentManager = getChildFragmentManager();
        tabContainer = (LinearLayout) view.findViewById(R.id.layout_tabs);

        view.findViewById(R.id.super_member_flag).setOnClickListener(v -> {
            try {
                ModuleLocator.getBrowserModule().openUrl(getContext(), "https://member.example/ninetales/svip");
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
            }
        });

        String selectedTab = null;
        if (getArguments() != null) {
            // If arguments exist but lack the key this becomes null; with no arguments it stays
            // the empty list, and either way the check below throws.
            tabNames = getArguments().getStringArrayList("extra_tabs");
            selectedTab = getArguments().getString("extra_select");
        }

        if (tabNames == null || tabNames.isEmpty()) {
            throw new RuntimeException("tab 不能为空");
        }
        for (final String tabName : tabNames) {
            TextView tabView = new TextView(getContext());
            tabView.setText(tabName);
            tabView.setOnClickListener(v -> switchTab(tabName));
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tabView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_626262));
            tabView.setBackgroundResource(0);
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(DensityUtils.dpToPx(12.0F), 0, DensityUtils.dpToPx(12.0F), 0);

            tabViews.put(tabName, tabView);

            tabContainer.addView(tabView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }

        // An initial tab not among the names still goes through switchTab: no view gets styled,
        // and createTabFragment is asked for that name.
        switchTab(StringUtils.isEmpty(selectedTab) ? tabNames.get(0) : selectedTab);

        onTabsReady();
    }

    /**
     * 所有的tab的View以及单击事件都已经添加完成，并已选中初始tab后，通知子类
     */
    protected void onTabsReady() {

    }

    public void selectTab(String tab) {
        if (StringUtils.isNotBlank(tab)) {
            switchTab(tab);
        }
    }

    private void switchTab(String tab) {
        // Both callbacks run before the same-tab check, so clicking the current tab still reports
        // it to the subclass.
        onTabSwitching(tab);

        onTabShown(tab);

        // 点击同一个 tab，不切换
        if (tab.equals(currentTab)) {
            return;
        }

        // 恢复上一个tab页样式
        if (StringUtils.isNotBlank(currentTab)) {
            TextView currentView = tabViews.get(currentTab);
            if (currentView != null) {
                currentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                currentView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_626262));
                currentView.setBackgroundResource(0);
            }
        }

        // 设置当前tab页样式
        TextView view = tabViews.get(tab);
        if (view != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            view.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            view.setBackgroundResource(R.drawable.bg_main_top_tab);
        }

        currentTab = tab;

        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            // The previous child is hidden, not removed, so it keeps its state and can be shown
            // again by its tag.
            ft.hide(currentFragment);
        }

        // 获取 tab 项对应的 fragment
        currentFragment = fragmentManager.findFragmentByTag(tab);
        if (currentFragment == null) {
            // 创建对应的 fragment
            currentFragment = createTabFragment(tab);
            // If the subclass returns null, nothing is added and currentFragment stays null, so
            // the next switch hides nothing.
            if (currentFragment != null) {
                ft.add(R.id.fragment_container, currentFragment, tab);
            }
        } else {
            ft.show(currentFragment);
        }

        // Commits even after state has been saved, at the cost that this change may be lost if the
        // state is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();

        if (StringUtils.isNotBlank(currentTab)) {
            onTabShown(currentTab);
        }
    }

    public void setSuperMemberFlagVisible(boolean visible) {
        // tabContainer is set in bindContentView, so this must be called after the view was
        // created; the lookup searches from the top of the view hierarchy.
        tabContainer.getRootView().findViewById(R.id.super_member_flag).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
