package com.lorrenix.bentley.basic.module.adapter;

import android.content.Context;

import androidx.annotation.LayoutRes;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.basic.R;

public abstract class PullRecyclerAdapter<T> extends RecyclerArrayAdapter<T> {

    private int pageSize = 20;

    public PullRecyclerAdapter(Context context) {
        super(context);
    }

    public void setFooterLayout(@LayoutRes int layoutId, final OnMoreListener listener) {
        // Both callbacks forward to the same listener. A null listener means the footer does
        // nothing.
        setMore(layoutId, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                if (listener != null) {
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
        // Uses the default load-more footer layout.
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
}
