/*
 * Shows order timeline entries as rows, and each row picks a top, middle or bottom layout from its
 * position. The first row uses dark text and every later row uses grey. Each row's content, time,
 * optional detail line and optional link view are filled from the item. A click on the link view
 * goes through onDetailClicked to the OnRefundDetailClickListener, if one is set. Data items are
 * cast to EnsureOrderDetail.OrderTimelineItem, so the list has to hold only that type.
 */
package com.lorrenix.bentley.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.entry.domian.EnsureOrderDetail;

public class TimeLineAdapter extends BaseRecyclerAdapter {

    private OnRefundDetailClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever builds TimeLineViewHolder, so this cast matches every
        // holder.
        bindItemViewHolder((TimeLineViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        return createItemViewHolder(group, viewType);
    }

    public TimeLineAdapter(Context context) {
        super(context);
    }

    public void setOnRefundDetailClickListener(OnRefundDetailClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    public TimeLineViewHolder createItemViewHolder(@NonNull ViewGroup group, int viewType) {
        return new TimeLineViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.trade_item_refund_process2, group, false));
    }

    public void bindItemViewHolder(@NonNull TimeLineViewHolder holder, final int position) {
        EnsureOrderDetail.OrderTimelineItem item = (EnsureOrderDetail.OrderTimelineItem) getItem(position);
        // Position 0 is checked first, so a list with one item uses the top layout and never the
        // bottom one.
        if (position == 0) {
            holder.showTopItem();
            // With exactly one item the top line is made INVISIBLE, which keeps its space in the
            // layout, unlike GONE.
            if (getItemCount() == 1) {
                holder.topLine.setVisibility(View.INVISIBLE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
            }
            holder.contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_373737));
            holder.timeView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_373737));
            holder.explainView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_373737));
        } else if (position == getItemCount() - 1) {
            holder.showBottomItem();
            holder.contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_AFAFAF));
            holder.timeView.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_AFAFAF));
            holder.explainView.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_AFAFAF));
        } else {
            holder.showMiddleItem();
            holder.contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_AFAFAF));
            holder.timeView.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_AFAFAF));
            holder.explainView.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_AFAFAF));
        }

        holder.contentView.setText(item.mContent);
        holder.timeView.setText(item.mTime);

        // Visibility is set in both branches, so a recycled row never keeps an earlier item's
        // detail or link.
        if (!TextUtils.isEmpty(item.mDetail)) {
            holder.explainView.setVisibility(View.VISIBLE);
            holder.explainView.setText(item.mDetail);
        } else {
            holder.explainView.setVisibility(View.GONE);
        }

        // Only null hides the link view; an empty code still shows it.
        if (item.mDetailUrlCode != null) {
            holder.urlView.setVisibility(View.VISIBLE);
        } else {
            holder.urlView.setVisibility(View.GONE);
        }
        // On click the item is fetched again by the position captured at bind time, not by the
        // local item reference.
        holder.urlView.setOnClickListener(v -> onDetailClicked((EnsureOrderDetail.OrderTimelineItem) getItem(position)));
    }

    private void onDetailClicked(EnsureOrderDetail.OrderTimelineItem item) {
        if (listener != null) {
            listener.onDetailClick(item);
        }
    }

    /**
     * Holds three alternative layouts. Each show method makes one of them visible and sets the
     * other two to GONE, so exactly one show method has to run per bind.
     */
    static class TimeLineViewHolder extends RecyclerView.ViewHolder {
        LinearLayout topLayout;
        LinearLayout middleLayout;
        LinearLayout bottomLayout;
        TextView timeView;
        TextView contentView;
        TextView urlView;
        TextView explainView;
        View topLine;

        TimeLineViewHolder(View view) {
            super(view);
            topLayout = view.findViewById(R.id.view_top);
            topLine = view.findViewById(R.id.top_line);
            bottomLayout = view.findViewById(R.id.view_bottom);
            middleLayout = view.findViewById(R.id.view_middle);
            timeView = view.findViewById(R.id.tv_time);
            contentView = view.findViewById(R.id.tv_content);
            urlView = view.findViewById(R.id.url);
            explainView = view.findViewById(R.id.reback_explain);
        }

        void showTopItem() {
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            middleLayout.setVisibility(View.GONE);
        }

        void showBottomItem() {
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            middleLayout.setVisibility(View.GONE);
        }

        void showMiddleItem() {
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            middleLayout.setVisibility(View.VISIBLE);
        }
    }

    public interface OnRefundDetailClickListener {
        void onDetailClick(EnsureOrderDetail.OrderTimelineItem item);
    }

}
