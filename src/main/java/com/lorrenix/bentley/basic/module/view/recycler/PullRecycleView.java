/*
 * Adds listener adapters and many alias methods to the pull-to-refresh list, each one a thin call
 * into the base view's refresh, error, list and empty states. The setters adapt the local listener
 * types to the base refresh callback. Most finish and stop names only end refreshing, the error
 * helpers end refreshing before switching state, and the adapter helpers act only when a
 * RecyclerArrayAdapter is set.
 */
package com.lorrenix.bentley.basic.module.view.recycler;

import android.content.Context;
import android.util.AttributeSet;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerView;

/**
 * 下拉刷新、上拉加载的列表（沿用 PullRecyclerView 的状态页与加载更多），
 * 加上列表页常用的刷新回调与结束加载的方法名。
 */
public class PullRecycleView extends PullRecyclerView {

    public interface OnPullRefreshListener {
        void onPullRefresh();
    }

    /**
     * Lets a caller implement only onRefresh; the default onPullRefresh forwards to it.
     */
    public interface PullRefreshListener extends OnPullRefreshListener {
        void onRefresh();

        @Override
        default void onPullRefresh() {
            onRefresh();
        }
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public PullRecycleView(Context context) {
        super(context);
    }

    public PullRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wraps the listener in a method reference, so the base view calls onPullRefresh on every
     * refresh.
     */
    public void setPullRefreshListener(OnPullRefreshListener listener) {
        super.setRefreshListener(listener::onPullRefresh);
    }

    public void setRefreshListener(RefreshListener listener) {
        super.setRefreshListener(OnRefreshForwarder.create(listener));
    }

    // 结束下拉刷新
    public void finishRefresh() {
        // Every finish, stop and complete alias below ends up here and only turns off refreshing.
        setRefreshing(false);
    }

    public void finishLoad() {
        finishRefresh();
    }

    public void finishLoadMore() {
        finishRefresh();
    }

    public void stopRefresh() {
        finishRefresh();
    }

    public void stopRefreshing() {
        finishRefresh();
    }

    public void stopLoading() {
        finishRefresh();
    }

    public void refreshComplete() {
        finishRefresh();
    }

    /** 结束加载；失败时有数据显示加载更多出错，无数据显示错误页 */
    public void finishLoading(boolean success, String message) {
        // Refreshing ends in both cases; only a failure also shows the error state, with a null
        // message from the one-argument overload.
        finishRefresh();
        if (!success) {
            showError(message);
        }
    }

    public void finishLoading(boolean success) {
        finishLoading(success, null);
    }

    public void setLoadMoreResult(boolean success, String message) {
        finishLoading(success, message);
    }

    /** 加载出错：第一页显示错误页，之后的页显示加载更多出错 */
    public void showError(boolean firstPage, String message) {
        // Ends refreshing first so the spinner does not stay over the error view.
        finishRefresh();
        if (firstPage) {
            showError(message);
        } else {
            showLoadMoreError();
        }
    }

    public void showError(boolean firstPage) {
        showError(firstPage, null);
    }

    // 加载更多失败：有数据显示出错的底部，无数据显示网络错误页
    public void showLoadMoreError() {
        // This and the next two aliases make the same base call, and the clickable flag of
        // showNetError is not read.
        showNetworkError();
    }

    public void onLoadMoreFailed() {
        showNetworkError();
    }

    public void loadMoreFailed() {
        showNetworkError();
    }

    public void showNetError(boolean clickable) {
        showNetworkError();
    }

    public void showContentView() {
        showRecycler();
    }

    public void showList() {
        showRecycler();
    }

    public void setRecyclerPadding(int left, int top, int right, int bottom) {
        getRecyclerView().setPadding(left, top, right, bottom);
    }

    public void setListPadding(int left, int top, int right, int bottom) {
        setRecyclerPadding(left, top, right, bottom);
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        setRecyclerPadding(left, top, right, bottom);
    }

    /** 有数据时再显示加载更多的底部 */
    public void showMore() {
        // Other adapter types are left as they are.
        if (getAdapter() instanceof RecyclerArrayAdapter) {
            ((RecyclerArrayAdapter) getAdapter()).resumeMore();
        }
    }

    /** 换了空白页后，没有数据时重新显示空白页 */
    public void refreshEmptyView() {
        // A missing adapter or one of another type also counts as empty, because instanceof is
        // false for null.
        if (!(getAdapter() instanceof RecyclerArrayAdapter) || ((RecyclerArrayAdapter) getAdapter()).getCount() == 0) {
            showEmpty();
        }
    }
}
