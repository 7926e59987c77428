/*
 * Base list adapter whose footer switches between load-more, no-more and error layouts. Showing
 * the load-more footer forwards to the OnMoreListener that PullRecyclerView registers in
 * setAdapter, and tapping the error footer calls resumeMore to bring load-more back. Subclasses
 * supply their own view holders.
 */
package com.lorrenix.bentley.basic.module.view.recycler.pull;

import android.content.Context;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.basic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * LoadMore Adapter, 抽象类，子类需要定制自己的Holder
 */
public abstract class PullRecyclerAdapter<T> extends RecyclerArrayAdapter<T> implements
        RecyclerArrayAdapter.OnErrorListener, RecyclerArrayAdapter.OnMoreListener, RecyclerArrayAdapter.OnNoMoreListener {

    /**
     * Null until setOnMoreListener is called, as PullRecyclerView.setAdapter does.
     */
    private OnMoreListener onMoreListener;

    public void setOnMoreListener(OnMoreListener onMoreListener) {
        this.onMoreListener = onMoreListener;
    }

    public interface OnMoreListener {
        void onLoadMore();
    }

    public PullRecyclerAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public PullRecyclerAdapter(Context context, List<T> data) {
        super(context, data);
        // Runs during construction, so an override of initFooterViews in a subclass executes
        // before that subclass's own field initializers.
        initFooterViews();
    }

    /**
     * Each cast picks one listener type. This class implements all three interfaces, so an
     * uncast call would be ambiguous.
     */
    protected void initFooterViews() {
        // 加载更多、没有更多、加载出错的底部View
        setMore(R.layout.item_pull_more, (RecyclerArrayAdapter.OnMoreListener) this);
        setNoMore(R.layout.item_pull_no_more, (RecyclerArrayAdapter.OnNoMoreListener) this);
        setError(R.layout.item_pull_error, (RecyclerArrayAdapter.OnErrorListener) this);
    }

    @Override
    public void onMoreShow() {
        // The listener is set by PullRecyclerView.setAdapter. Without it, onMoreShow does nothing.
        if (onMoreListener != null) {
            onMoreListener.onLoadMore();
        }
    }

    @Override
    public void onMoreClick() {
        // 不需要实现
    }

    @Override
    public void onErrorShow() {
    }

    @Override
    public void onErrorClick() {
        // Restores the load-more footer after a failed page, which lets onMoreShow request that
        // page again.
        resumeMore();
    }

    @Override
    public void onNoMoreShow() {

    }

    @Override
    public void onNoMoreClick() {

    }

    public void addItems(List<T> items) {
        addAll(items);
    }

    /**
     * getDataSize and getDataCount both return the same getCount value.
     */
    public int getDataSize() {
        return getCount();
    }

    public int getDataCount() {
        return getCount();
    }

}
