/*
 * Renders a trend card from a DataTrendItem: a title, a tappable description, an optional tips
 * line and a TrendView chart. DataTrendPoint and DataTrendSeries are simple implementations of
 * TrendView's point and series interfaces. Callers use them to build the series list, which is
 * passed together with the label lists to TrendView.setData on each bind.
 */
package com.lorrenix.bentley.source.adapter.data;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.view.TrendView;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

/**
 * 走势
 *
 */

public class DataTrendAdapter extends ActivityDelegate {

    public DataTrendAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<Marker> items, int position) {
        return items.get(position) instanceof DataTrendItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new DataTrendHolder(parent);
    }

    @Override
    protected void bindViewHolder(@NonNull List<Marker> items, int pos, @NonNull RecyclerView.ViewHolder holder) {
        DataTrendItem item = (DataTrendItem) items.get(pos);
        DataTrendHolder trendHolder = (DataTrendHolder) holder;
        trendHolder.titleView.setText(item.title);
        trendHolder.descView.setText(item.desc);
        // descColor goes to setTextColor, so it must be a resolved color value, not a resource id;
        // descDrawable is a drawable resource id shown on the right, and 0 means no drawable.
        trendHolder.descView.setTextColor(item.descColor);
        trendHolder.descView.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.descDrawable, 0);
        // The listener is reassigned on every bind, so a recycled holder does not keep a previous
        // item's click action.
        trendHolder.descView.setOnClickListener(item.descClickListener);
        // Empty tips clear the text and hide the view, so recycled holders don't show stale tips.
        if (StringUtils.isEmpty(item.tips)) {
            trendHolder.tipsView.setText("");
            trendHolder.tipsView.setVisibility(View.GONE);
        } else {
            trendHolder.tipsView.setText(item.tips);
            trendHolder.tipsView.setVisibility(View.VISIBLE);
        }
        // The chart data is replaced on every bind from the item's three lists.
        trendHolder.trendView.setData(item.xLabels, item.yLabels, item.series);
    }

    public static class DataTrendPoint implements TrendView.DataPoint {
        public float value;
        public String label;

        @Override
        public float getValue() {
            return value;
        }

        @Override
        public String getLabel() {
            return label;
        }
    }

    /**
     * One series for the chart: a color value and its list of points.
     */
    public static class DataTrendSeries implements TrendView.Series {
        public int color;
        public List<TrendView.DataPoint> points;

        @Override
        public int getColor() {
            return color;
        }

        @Override
        public List<TrendView.DataPoint> getPoints() {
            return points;
        }
    }

    /**
     * The fields feed the holder views one to one in bindViewHolder; xLabels, yLabels and series
     * go unchanged to TrendView.setData.
     */
    public static class DataTrendItem implements Marker {
        public String title;

        public String desc;
        public int descColor;
        public int descDrawable;
        public View.OnClickListener descClickListener;

        public String tips;

        public List<String> xLabels;

        public List<String> yLabels;

        public List<TrendView.Series> series;

        public boolean showTrend;
    }

    static class DataTrendHolder extends BaseViewHolder {
        View topView = itemView.findViewById(R.id.view_top);

        TextView titleView = itemView.findViewById(R.id.tv_trend_name);
        TextView descView = itemView.findViewById(R.id.btn_desc);
        TextView tipsView = itemView.findViewById(R.id.tv_tips);
        TrendView trendView = itemView.findViewById(R.id.view_trend);

        DataTrendHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_data_trend);
        }
    }

}
