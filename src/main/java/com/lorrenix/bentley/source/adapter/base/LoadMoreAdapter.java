/*
 * Renders the footer row of a delegate-based list, showing a loading spinner, a retry message or a
 * no-more message according to the LoadMoreItem's state. The owner switches the state with
 * startLoading, failLoading or finishLoading; changing the state does not redraw anything, so the
 * row shows the new state only when it is bound again. Binding in the loading state schedules
 * LoadMoreListener.onLoadMore. Binding in the failure state makes the row clickable to call
 * onRetry.
 */
package com.lorrenix.bentley.source.adapter.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;

import java.util.List;

/**
 * 列表底部加载更多的适配器代理
 */
public class LoadMoreAdapter extends ActivityDelegate {

    public static class LoadMoreItem implements Marker {
        public String text;
        public LoadMoreListener listener;
        public int bottomPadding;
        /**
         * A new item starts at 0, so it shows the no-more view until startLoading or failLoading
         * is called.
         */
        private int state;  // 0: finish; 1: failure; 2: loading

        public void startLoading() {
            state = 2;
        }

        public void finishLoading() {
            state = 0;
        }

        public void failLoading() {
            state = 1;
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();

        void onRetry();
    }

    public LoadMoreAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindViewHolder(@NonNull List<Marker> data, final int position, @NonNull RecyclerView.ViewHolder holder) {
        final LoadMoreItem item = (LoadMoreItem) data.get(position);
        LoadMoreViewHolder viewHolder = (LoadMoreViewHolder) holder;
        viewHolder.noMoreView.setText(item.text);
        // bottomPadding is added as raw pixels on top of a 10dp base.
        viewHolder.itemView.setPadding(0, 0, 0, DensityUtils.dpToPx(10) + item.bottomPadding);
        // Clears any retry handler left from an earlier failure bind of this recycled view. Only
        // the failure branch sets a handler again.
        viewHolder.itemView.setOnClickListener(null);
        switch (item.state) {
            case 2:
                viewHolder.showProgress();
                // The 50ms delay runs onLoadMore after the current bind pass instead of inside it.
                // Every bind in the loading state schedules another call, so repeated binds mean
                // repeated onLoadMore calls.
                viewHolder.itemView.postDelayed(() -> {
                    if (item.listener != null) {
                        item.listener.onLoadMore();
                    }
                }, 50);
                break;
            case 1:
                viewHolder.showError();
                viewHolder.itemView.setOnClickListener(v -> {
                    if (item.listener != null) {
                        item.listener.onRetry();
                    }
                });
                break;
            default:
                viewHolder.showNoMore();
                break;
        }
    }

    @Override
    protected boolean isForViewType(@NonNull List<Marker> data, int position) {
        return data.get(position) instanceof LoadMoreItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new LoadMoreViewHolder(parent);
    }

    static class LoadMoreViewHolder extends BaseViewHolder {
        /**
         * Field initializers run after the super constructor has inflated the layout, so itemView
         * already exists when these lookups execute.
         */
        View progressView = itemView.findViewById(R.id.view_progress);
        TextView errorView = itemView.findViewById(R.id.view_error);
        TextView noMoreView = itemView.findViewById(R.id.view_no_more);

        LoadMoreViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_home_brand_bottom);
        }

        private void showProgress() {
            hideAll();
            progressView.setVisibility(View.VISIBLE);
        }

        private void showError() {
            hideAll();
            errorView.setVisibility(View.VISIBLE);
        }

        private void showNoMore() {
            hideAll();
            noMoreView.setVisibility(View.VISIBLE);
        }

        /**
         * Hides all three views first so that each show method leaves exactly one of them visible.
         */
        private void hideAll() {
            progressView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            noMoreView.setVisibility(View.GONE);
        }
    }
}
