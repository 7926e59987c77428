/*
 * Builds each ViewPager page once through the subclass's createView and keeps it in a cache keyed
 * by position, so later instantiations reuse the same View. instantiateItem reads the cache,
 * creates the view on a miss, then detaches and re-adds it to the container. destroyItem has an
 * empty body, so no page is ever removed from the cache or the container by this adapter.
 */
package com.lorrenix.bentley.basic.module.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * ViewPager适配器的封装，按位置缓存已创建的视图，
 * 缓存中存在则直接取出对应view，反之进行create
 *
 * @param <T> 数据类型
 */

public abstract class AbsViewPagerAdapter<T> extends PagerAdapter {
    protected List<T> items;
    private SparseArray<View> viewCache;

    public AbsViewPagerAdapter(List<T> items) {
        this.items = items;
        // Calling items.size() here means the list must be non-null; the size plus one is only an
        // initial capacity, and the SparseArray grows if needed.
        this.viewCache = new SparseArray<>(items.size() + 1);
    }

    public abstract View createView(int position);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page View itself as its key object, so identity comparison
        // is enough.
        return view == o;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View obtainView = viewCache.get(position);
        if (obtainView == null) {
            obtainView = createView(position);
            viewCache.put(position, obtainView);
        }
        // A cached view can still be a child of this container because destroyItem never removes
        // it. Adding a view that already has a parent throws IllegalStateException, so it is
        // removed first. Removing a view that is not a child does nothing.
        container.removeView(obtainView);//特殊处理 视图可能被占用无法添加的问题
        container.addView(obtainView);
        return obtainView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

    }

}
