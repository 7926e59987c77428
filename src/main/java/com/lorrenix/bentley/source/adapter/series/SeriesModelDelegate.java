/*
 * Binds one model row within a series. The row shows the model name, a price line that joins the
 * dealer quote and the guide price, and an optional top divider. Tapping the row opens
 * DetailModelActivity for that model and then records an analytics event with the item's tracking
 * id. ModelItem holds the row data, and ModelHolder finds the three views once per holder.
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
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.DetailModelActivity;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

/**
 * 车系下的车型条目
 */
public class SeriesModelDelegate extends ActivityDelegate {
    public SeriesModelDelegate(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        ModelItem item = (ModelItem) items.get(position);
        ModelHolder vh = (ModelHolder) holder;

        // 设置数据
        vh.modelText.setText(item.modelName);
        // 指导价与经销商报价
        vh.guidePriceText.setText("");
        if (StringUtils.isNotBlank(item.dealerQuote)) {
            vh.guidePriceText.append("车商报价 " + item.dealerQuote + "  ");
        }
        if (StringUtils.isNotBlank(item.guidePrice)) {
            vh.guidePriceText.append("指导价 " + item.guidePrice);
        }

        // 是否显示顶端分隔线
        vh.topLine.setVisibility(item.showDivider ? View.VISIBLE : View.GONE);

        // The listener is replaced on every bind and captures this bind's item, so a recycled row
        // opens the model it currently shows. The activity starts before the event is tracked.
        vh.itemView.setOnClickListener(v -> {
            getContext().startActivity(DetailModelActivity.createIntent(getContext(), item.modelId));
            EventTracker.trackEvent(item.trackId);
        });
    }

    @Override
    protected boolean isForViewType(@NonNull List<Marker> items, int position) {
        return items.get(position) instanceof ModelItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ModelHolder(parent);
    }

    /**
     * Plain row data. modelId is passed to DetailModelActivity.createIntent, and trackId goes to
     * EventTracker when the row is tapped.
     */
    public static class ModelItem implements Marker {
        public Long modelId;
        public Long seriesId;
        public String modelName;
        public String guidePrice;
        public String dealerQuote;
        public boolean showDivider;
        public String trackId;
    }

    static class ModelHolder extends BaseViewHolder {
        TextView modelText;
        TextView guidePriceText;
        View topLine;

        ModelHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_series_model);
            modelText = itemView.findViewById(R.id.tv_model);
            guidePriceText = itemView.findViewById(R.id.tv_guide_price);
            topLine = itemView.findViewById(R.id.line_top);
        }
    }
}
