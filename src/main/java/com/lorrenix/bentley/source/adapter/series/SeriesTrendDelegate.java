/*
 * Binds the series trend card: a top area that opens DetailSeriesDataActivity for the series, an
 * optional line of tips, and a chart. TrendItem carries the series id, the tips, the axis labels
 * and the chart lines. The bind passes the three lists unchanged to the holder's TrendShaderView.
 * SeriesTrendData and SeriesTrendPoint are field-backed implementations of TrendView.Series and
 * TrendView.DataPoint, which callers fill and place in trendSeries.
 */
package com.lorrenix.bentley.source.adapter.series;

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
import com.lorrenix.bentley.source.activity.sku.DetailSeriesDataActivity;
import com.lorrenix.bentley.source.view.TrendShaderView;
import com.lorrenix.bentley.source.view.TrendView;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

/**
 * 车系趋势图
 */
public class SeriesTrendDelegate extends ActivityDelegate {
    public SeriesTrendDelegate(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        // The cast is valid only because isForViewType matched a TrendItem at this position.
        TrendItem item = (TrendItem) items.get(position);
        TrendHolder vh = (TrendHolder) holder;

        // The lambda captures this bind's item, so after recycling the tap opens the series
        // currently shown.
        vh.topView.setOnClickListener(v -> getContext().startActivity(DetailSeriesDataActivity.newIntent(getContext(), item.seriesId)));

        // 提示文案
        if (StringUtils.isNotBlank(item.tips)) {
            vh.tipsText.setVisibility(View.VISIBLE);
            vh.tipsText.setText(item.tips);

        } else {
            vh.tipsText.setVisibility(View.GONE);
            // The text is cleared as well as hidden, so a recycled holder carries no tip from a
            // previous item if it is later shown again.
            vh.tipsText.setText("");
        }

        // xLabels, yLabels and trendSeries go to the chart exactly as the caller built them, with
        // no checks or copies here.
        vh.trendView.setData(item.xLabels, item.yLabels, item.trendSeries);
    }

    @Override
    protected boolean isForViewType(@NonNull List<Marker> items, int position) {
        return items.get(position) instanceof TrendItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new TrendHolder(parent);
    }

    /**
     * Plain card data. seriesId drives the navigation, tips drives the optional text, and the
     * three lists drive the chart.
     */
    public static class TrendItem implements Marker {
        public Long seriesId;
        public String tips;
        public List<String> xLabels;
        public List<String> yLabels;
        public List<TrendView.Series> trendSeries;
    }

    /**
     * One line of the trend chart. getColor returns the color field, the value TrendView
     * receives as this series' color.
     */
    public static class SeriesTrendData implements TrendView.Series {
        /**
         * Returned unchanged by getColor, so callers store the final color value here.
         */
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
     * One chart point. getValue and getLabel return the public fields unchanged.
     */
    public static class SeriesTrendPoint implements TrendView.DataPoint {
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
     * Finds the top area, the tips text and the chart view once per holder so that repeated binds
     * reuse them.
     */
    static class TrendHolder extends BaseViewHolder {
        View topView;
        TextView tipsText;
        TrendShaderView trendView;

        TrendHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_series_trend);
            topView = itemView.findViewById(R.id.view_top);
            tipsText = itemView.findViewById(R.id.tv_tips);
            trendView = itemView.findViewById(R.id.view_trend);
        }
    }
}
