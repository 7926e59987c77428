package com.jude.easyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Stand-in for EasyRecyclerView's list view (com.jude:easyrecyclerview is not served by a
 * registry): a RecyclerView under pull-to-refresh, with progress, empty and error views that it
 * switches among; it shows the empty view by itself when its array adapter has no items.
 */
public class EasyRecyclerView extends FrameLayout {

    protected final RecyclerView mRecycler;
    protected final SwipeRefreshLayout mPtrLayout;
    private final FrameLayout mProgress, mEmpty, mError;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }
    };

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * Only FrameLayout sees the attributes here; EasyRecyclerView also reads its own attributes,
     * such as the progress, empty and error layouts and the list's padding.
     */
    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPtrLayout = new SwipeRefreshLayout(context);
        mPtrLayout.setEnabled(false);
        mRecycler = new RecyclerView(context);
        mRecycler.setClipToPadding(false);
        mPtrLayout.addView(mRecycler, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mPtrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgress = addStateFrame(context);
        mProgress.addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        mEmpty = addStateFrame(context);
        mError = addStateFrame(context);
    }

    private FrameLayout addStateFrame(Context context) {
        FrameLayout frame = new FrameLayout(context);
        frame.setVisibility(GONE);
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return frame;
    }

    private void update() {
        RecyclerView.Adapter adapter = mRecycler.getAdapter();
        int count = adapter instanceof RecyclerArrayAdapter ? ((RecyclerArrayAdapter) adapter).getCount()
                : adapter == null ? 0 : adapter.getItemCount();
        if (count == 0 && (!(adapter instanceof RecyclerArrayAdapter) || ((RecyclerArrayAdapter) adapter).getHeaderCount() == 0)) {
            showEmpty();
        } else {
            showRecycler();
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mRecycler.getAdapter() != null) mRecycler.getAdapter().unregisterAdapterDataObserver(observer);
        mRecycler.setAdapter(adapter);
        adapter.registerAdapterDataObserver(observer);
        showRecycler();
    }

    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        setAdapter(adapter);
        showProgress();
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecycler.getAdapter();
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecycler.addItemDecoration(decoration);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecycler.addOnScrollListener(listener);
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecycler.addOnScrollListener(listener);
    }

    public void scrollToPosition(int position) {
        mRecycler.scrollToPosition(position);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mRecycler.setItemAnimator(animator);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mRecycler.setHasFixedSize(hasFixedSize);
    }

    @Override
    public void setClipToPadding(boolean clipToPadding) {
        super.setClipToPadding(clipToPadding);
        if (mRecycler != null) mRecycler.setClipToPadding(clipToPadding);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        if (mRecycler != null) mRecycler.setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        super.setNestedScrollingEnabled(enabled);
        if (mRecycler != null) mRecycler.setNestedScrollingEnabled(enabled);
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return mPtrLayout;
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mPtrLayout.setEnabled(true);
        mPtrLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        mPtrLayout.setRefreshing(refreshing);
    }

    public void setRefreshingColorResources(int... colRes) {
        mPtrLayout.setColorSchemeResources(colRes);
    }

    public void setProgressView(@LayoutRes int res) {
        setStateView(mProgress, LayoutInflater.from(getContext()).inflate(res, mProgress, false));
    }

    public void setProgressView(View view) {
        setStateView(mProgress, view);
    }

    public void setEmptyView(@LayoutRes int res) {
        setStateView(mEmpty, LayoutInflater.from(getContext()).inflate(res, mEmpty, false));
    }

    public void setEmptyView(View view) {
        setStateView(mEmpty, view);
    }

    public void setErrorView(@LayoutRes int res) {
        setStateView(mError, LayoutInflater.from(getContext()).inflate(res, mError, false));
    }

    public void setErrorView(View view) {
        setStateView(mError, view);
    }

    private void setStateView(FrameLayout frame, View view) {
        frame.removeAllViews();
        frame.addView(view);
    }

    public View getProgressView() {
        return mProgress.getChildCount() > 0 ? mProgress.getChildAt(0) : null;
    }

    public View getEmptyView() {
        return mEmpty.getChildCount() > 0 ? mEmpty.getChildAt(0) : null;
    }

    public View getErrorView() {
        return mError.getChildCount() > 0 ? mError.getChildAt(0) : null;
    }

    private void show(View shown) {
        mPtrLayout.setRefreshing(false);
        mProgress.setVisibility(shown == mProgress ? VISIBLE : GONE);
        mEmpty.setVisibility(shown == mEmpty ? VISIBLE : GONE);
        mError.setVisibility(shown == mError ? VISIBLE : GONE);
        mRecycler.setVisibility(shown == mRecycler ? VISIBLE : INVISIBLE);
    }

    public void showProgress() {
        show(mProgress);
    }

    public void showEmpty() {
        show(mEmpty);
    }

    public void showError() {
        show(mError);
    }

    public void showRecycler() {
        show(mRecycler);
    }
}
