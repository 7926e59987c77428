/*
 * Puts RecyclerArrayAdapter's load-more and no-more footers behind a single OnMoreListener. The
 * loadingEnabled flag gates loads that start when the footer appears. setMoreListener installs the
 * default load-more layout, and setNoMoreFooter installs the default no-more layout. The remaining
 * methods are thin aliases over the base adapter's stopMore, setNoMore, addAll and getCount.
 */
package com.lorrenix.bentley.basic.module.adapter;

import android.content.Context;

import androidx.annotation.LayoutRes;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.basic.R;

public abstract class PullRecyclerAdapter<T> extends RecyclerArrayAdapter<T> {

    private int pageSize = 20;
    private boolean loadingEnabled = true;

    public PullRecyclerAdapter(Context context) {
        super(context);
    }

    public void setFooterLayout(@LayoutRes int layoutId, final OnMoreListener listener) {
        setMore(layoutId, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Reaching the footer loads the next page only while loadingEnabled is true.
                // onMoreClick below skips that check, so tapping the footer still loads when
                // automatic loading is off.
                if (listener != null && loadingEnabled) {
                    listener.onLoadMore();
                }
            }

            @Override
            public void onMoreClick() {
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
        });

    }

    public void setMoreListener(final OnMoreListener listener) {
        setFooterLayout(R.layout.view_item_load_more, listener);
    }

    public interface OnMoreListener {
        void onLoadMore();
    }

    public void setNoMoreFooter() {
        // Both callbacks end up calling stopMore.
        setNoMore(R.layout.view_item_no_more, new RecyclerArrayAdapter.OnNoMoreListener() {

            @Override
            public void onNoMoreShow() {
                stopMore();

            }

            @Override
            public void onNoMoreClick() {
                stopMore();
            }
        });
    }

    // 子类与调用方沿用的旧方法名

    /** 关闭时显示加载更多的底部也不再请求下一页 */
    public void setLoadingEnabled(boolean enabled) {
        // Only the footer-shown path reads this flag.
        this.loadingEnabled = enabled;
    }

    public void setNoMoreView(@LayoutRes int layoutId) {
        setNoMore(layoutId);
    }

    public void showNoMore() {
        stopMore();
    }

    public void addItems(java.util.List<T> items) {
        addAll(items);
    }

    /**
     * Both count methods return getCount(), the number of data items held by the base adapter.
     */
    public int getDataSize() {
        return getCount();
    }

    public int getDataCount() {
        return getCount();
    }
}
