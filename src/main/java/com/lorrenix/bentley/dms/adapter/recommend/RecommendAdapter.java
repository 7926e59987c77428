/*
 * Lists RecommendItem cars with title and price in a pull-to-refresh list, showing the reason for
 * at most one item at a time. A click toggles which row is expanded, redraws the list and reports
 * the clicked position to OnPositionListener.
 */
package com.lorrenix.bentley.dms.adapter.recommend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.domain.RecommendItem;

/**
 * 推荐车源列表；点一行展开推荐理由并把它滚到顶部
 */
public class RecommendAdapter extends PullRecyclerAdapter<RecommendItem> {

    public interface OnPositionListener {
        void onPosition(int position);
    }

    private OnPositionListener onPositionListener;
    /**
     * -1 means no reason is shown.
     */
    private int expandedPosition = -1;

    public RecommendAdapter(Context context) {
        super(context);
        setOnItemClickListener(position -> {
            // A second click on the open row closes it, and a click on any other row moves the
            // opening there; from 2, clicking 2 gives -1 and clicking 4 gives 4.
            expandedPosition = position == expandedPosition ? -1 : position;
            notifyDataSetChanged();
            if (onPositionListener != null) {
                // The listener hears about every click, including clicks that collapse a row.
                onPositionListener.onPosition(position);
            }
        });
    }

    public void setOnPositionListener(OnPositionListener onPositionListener) {
        this.onPositionListener = onPositionListener;
    }

    public Long getLastId() {
        // Needs at least one item; with none, getItem is asked for position -1.
        return getItem(getCount() - 1).id;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<RecommendItem>(parent, R.layout.dms_item_recommend) {
            @Override
            public void setData(RecommendItem item) {
                ((TextView) itemView.findViewById(R.id.tv_name)).setText(item.title);
                ((TextView) itemView.findViewById(R.id.tv_price)).setText(item.price);
                TextView reason = itemView.findViewById(R.id.tv_content);
                reason.setText(item.reason);
                reason.setVisibility(getAdapterPosition() == expandedPosition ? View.VISIBLE : View.GONE);
            }
        };
    }
}
