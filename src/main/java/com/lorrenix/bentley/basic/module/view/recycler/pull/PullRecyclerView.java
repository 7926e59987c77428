/*
 * An EasyRecyclerView that drives paged loading through one callback. setAdapter registers the
 * view as the PullRecyclerAdapter's OnMoreListener, so a pull-to-refresh, the reload button and a
 * shown load-more footer all end in loadData, which shows progress and calls
 * OnLoadListener.onLoad. The caller then reports back through the adapter's addItems,
 * loadNextPage, showNetworkError or showError. These choose between the full-screen empty or error
 * view and a footer state by whether the adapter already holds data.
 */
package com.lorrenix.bentley.basic.module.view.recycler.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 自定义的加载View
 */

public class PullRecyclerView extends EasyRecyclerView implements PullRecyclerAdapter.OnMoreListener {

    private TextView errorTextView;
    /**
     * The single page-loading callback; when it is null, loadData only changes the progress state.
     */
    private OnLoadListener loadListener;

    public interface OnLoadListener {
        void onLoad();
    }

    public void setOnLoadListener(OnLoadListener l) {
        this.loadListener = l;
    }

    public PullRecyclerView(Context context) {
        this(context, null);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setProgressView(R.layout.view_pull_progress);
        setEmptyView(R.layout.view_pull_empty);
        setErrorView(R.layout.view_pull_error);
        // These lookups work only after setErrorView has inflated the error layout, so they must
        // stay below it.
        errorTextView = (TextView) findViewById(R.id.error_load_note);
        findViewById(R.id.reload).setOnClickListener(v -> reload());
        setRefreshListener(this::reload);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Only PullRecyclerAdapter subclasses are wired for load-more; other adapters display
        // normally but never reach loadData from a footer.
        if (adapter instanceof PullRecyclerAdapter) {
            ((PullRecyclerAdapter) adapter).setOnMoreListener(this);
        }
        super.setAdapter(adapter);
    }

    public void setRefreshEnable(boolean enable) {
        getSwipeToRefresh().setEnabled(enable);
    }

    @Override
    public void showProgress() {
        // super.showProgress() runs only for other adapter types, or when the adapter's getCount() returns 0.
        if (!(getAdapter() instanceof PullRecyclerAdapter) || ((PullRecyclerAdapter) getAdapter()).getCount() == 0) {
            super.showProgress();
        }
    }

    public void showEmptyView(@DrawableRes int res, String title, String des) {
        ImageView iconView = (ImageView) findViewById(R.id.empty_view_icon);
        iconView.setImageResource(res);
        TextView textView = (TextView) findViewById(R.id.empty_view_text);
        // An empty title falls back to the default no-data text; a blank description hides its row
        // instead of leaving empty space.
        if (StringUtils.isEmpty(title)) {
            title = "暂无数据";
        }
        textView.setText(title);
        TextView descView = (TextView) findViewById(R.id.empty_view_desc);
        if (StringUtils.isNotBlank(des)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(des);
        } else {
            descView.setVisibility(View.GONE);
        }
        super.showEmpty();
    }

    /**
     * 加载下一页逻辑
     */
    public void loadNextPage() {
        if (getAdapter() instanceof PullRecyclerAdapter) {
            PullRecyclerAdapter adapter = ((PullRecyclerAdapter) getAdapter());
            // With no items the whole empty view replaces the list; with items present, stopMore
            // ends paging in the footer.
            if (adapter.getCount() == 0) {
                showEmpty();
            } else {
                adapter.stopMore();
            }
        }
    }

    public void showNetworkError() {
        if (getAdapter() instanceof PullRecyclerAdapter) {
            PullRecyclerAdapter adapter = ((PullRecyclerAdapter) getAdapter());
            if (adapter.getCount() != 0) {
                // Show more error only when view contains data!
                adapter.pauseMore();
                return;
            }
        }
        // Otherwise, show the whole error view.
        errorTextView.setText(R.string.common_net_error_click);
        showError();
    }

    public void showError(String error) {
        if (getAdapter() instanceof PullRecyclerAdapter) {
            PullRecyclerAdapter adapter = ((PullRecyclerAdapter) getAdapter());
            // This is the same branch as in showNetworkError: when getCount() is not 0, the error string
            // is never applied.
            if (adapter.getCount() != 0) {
                adapter.pauseMore();
                return;
            }
        }
        // An empty message falls back to the generic server-error string.
        if (StringUtils.isEmpty(error)) {
            errorTextView.setText(R.string.common_server_error);
        } else {
            errorTextView.setText(error);
        }
        showError();
    }

    public void reload() {
        // clear() runs on the adapter before loadData. onLoadMore calls loadData without it.
        if (getAdapter() instanceof PullRecyclerAdapter) {
            ((PullRecyclerAdapter) getAdapter()).clear();
        }
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Existing items stay; when the adapter already holds items, showProgress does nothing and
        // only the listener runs.
        loadData();
    }

    public void loadData() {
        // showProgress() always runs first, whether or not a load listener is set.
        showProgress();
        if (loadListener != null) {
            loadListener.onLoad();
        }
    }

    public void showLoading() {
        showProgress();
    }

    public void showContent() {
        showRecycler();
    }

    /**
     * showContent and hideProgress both just switch back to the list, and showLoading is the same
     * as showProgress.
     */
    public void hideProgress() {
        showRecycler();
    }

    public void showEmpty(@DrawableRes int res, String title, String des) {
        showEmptyView(res, title, des);
    }
}
