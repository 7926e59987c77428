/*
 * Lists subscribed model series in a pull-to-load list, each row showing a title and a
 * description. Each SeriesItem carries its own click and long-click listeners, which setData
 * attaches to the whole row.
 */
package com.lorrenix.bentley.source.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerAdapter;
import com.lorrenix.bentley.source.R;

public class SubscribeModelSeriesAdapter extends PullRecyclerAdapter<SubscribeModelSeriesAdapter.SeriesItem> {

    public SubscribeModelSeriesAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeriesHolder(parent);
    }

    public static class SeriesItem {
        public String title;
        public String desc;
        public View.OnClickListener clickListener;
        public View.OnLongClickListener longClickListener;
    }

    static class SeriesHolder extends BaseViewHolder<SeriesItem> {
        TextView titleView, descView;

        SeriesHolder(ViewGroup parent) {
            super(parent, R.layout.source_item_subscribe_model_series);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
        }

        @Override
        public void setData(SeriesItem seriesItem) {
            super.setData(seriesItem);
            titleView.setText(seriesItem.title);
            descView.setText(seriesItem.desc);
            // Both listeners are reset on each bind, so a recycled row takes the current item's
            // handlers, and a null field leaves that gesture without one.
            itemView.setOnClickListener(seriesItem.clickListener);
            itemView.setOnLongClickListener(seriesItem.longClickListener);
        }
    }
}
