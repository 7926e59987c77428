/*
 * A Fragment pager whose page count, titles and fragments come from a list of TabInfo.
 * FragmentPagerAdapter calls getItem only when it holds no fragment for that position yet.
 * destroyItem is overridden with an empty body, so the base class never detaches a page once it
 * has been added.
 */
package com.lorrenix.bentley.basic.module.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrenix.bentley.basic.module.abs.AbsBasePagerFragment;
import com.lorrenix.bentley.basic.module.base.TabInfo;
import com.lorrenix.bentley.util.Logger;

import java.util.List;

/**
 * Fragment分页适配器，标题和页面由TabInfo列表提供
 */
public class BaseViewPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = BaseViewPagerAdapter.class.getSimpleName();
    private List<TabInfo> tabs = null;
    private Context context = null;

    public BaseViewPagerAdapter(Context context, FragmentManager fm, List<TabInfo> data) {
        super(fm);
        tabs = data;
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null list yields an empty title; otherwise position must be a valid index into tabs.
        return tabs == null ? "" : tabs.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment instance comes from the TabInfo rather than being created here, so repeated
        // calls for a position return the same object.
        AbsBasePagerFragment fragment = tabs.get(position).getFragment();
        // Only the first tab's fragment has markFinished called on it, and only when that fragment
        // exists.
        if (position == 0 && fragment != null) {
            fragment.markFinished();
        }
        Logger.verbose(TAG, "getItem position = " + position);
        return fragment;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
