/*
 * Shows a car's information as pager tabs, with one CarInfoFragment for each title in the
 * logistics_car_state array. The screen is opened by form id or by form number through two start
 * methods. getInitialPage rebuilds the tab list with cached fragments. It returns the index of the
 * tab whose title matches the previous list's first title.
 */
package com.lorrenix.bentley.logistics.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.lorrenix.bentley.basic.module.abs.AbsPagersActivity;
import com.lorrenix.bentley.basic.module.base.TabInfo;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.fragment.CarInfoFragment;

import java.util.List;

/**
 * 车辆详情
 */
public class CarInfoActivity extends AbsPagersActivity {

    public static void startById(Context context, long formId) {
        Intent intent = new Intent(context, CarInfoActivity.class);
        intent.putExtra("transport_form_id", formId);
        context.startActivity(intent);
    }

    public static void startByNo(Context context, String formNo) {
        Intent intent = new Intent(context, CarInfoActivity.class);
        intent.putExtra("transport_form_no", formNo);
        context.startActivity(intent);
    }

    private String[] tabTitles;
    /**
     * Fragments are cached by tab index, so later getInitialPage calls reuse the same instances
     * rather than creating new ones.
     */
    private SparseArray<CarInfoFragment> fragments = new SparseArray<>();

    /**
     * Each start method sets only one of formId and formNo; the other stays 0 or null. Both values
     * are passed to every new fragment.
     */
    private long formId;
    private String formNo;

    @Override
    protected int getInitialPage(List<TabInfo> preTabInfo) {

        if (tabTitles == null) {
            tabTitles = getResources().getStringArray(R.array.logistics_car_state);
        }

        int initIndex = 0;
        // Example: if the old first tab is titled tabTitles[2], initIndex becomes 2. With no
        // previous tabs, preTitle is empty and the index normally stays 0.
        String preTitle = preTabInfo.size() > 0 ? preTabInfo.get(0).getTitle() : "";
        // The caller's list is cleared and refilled in place, so the caller sees the new tabs
        // through the same list object.
        preTabInfo.clear();
        for (int i = 0; i < tabTitles.length; i++) {
            CarInfoFragment fragment = fragments.get(i);
            if (fragment != null) {
                fragment.setPosition(i);
            } else {
                fragment = CarInfoFragment.newInstance(formId, formNo, i);
                fragment.setPosition(i);
                fragments.put(i, fragment);
            }
            preTabInfo.add(new TabInfo(tabTitles[i], fragment));
            if (preTitle.equals(tabTitles[i])) {
                initIndex = i;
            }
        }
        return initIndex;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        formId = getIntent().getLongExtra("transport_form_id", 0);
        formNo = getIntent().getStringExtra("transport_form_no");
        setToolbarTitle("车辆信息");
        // Keeps one page on each side of the current tab alive in the pager.
        pager.setOffscreenPageLimit(1);
    }
}
