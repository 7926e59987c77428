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
        this.a(layoutId, new f_2() {
            @Override
            public void s_() {
                if (listener != null) {
                    listener.onLoadMore();
                }
            }

            @Override
            public void t_() {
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
        // Both callbacks end up calling l_.
        this.a(R.layout.view_item_no_more, new g_2() {

            @Override
            public void j_() {
                l_();

            }

            @Override
            public void k_() {
                l_();
            }
        });
    }
}
