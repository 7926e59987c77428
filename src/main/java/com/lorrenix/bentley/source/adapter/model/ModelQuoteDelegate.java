/*
 * Shows one third-party quote row. The delegate claims ModelQuoteItem entries and the holder binds
 * the price, the change percentage, the quote count, the divider and the side padding. A click
 * checks the login state first, and only when that check lets the user through does it open the
 * item's url and record its tracking id. Every bind resets all views and the listener, because
 * holders are recycled.
 */
package com.lorrenix.bentley.source.adapter.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;

import java.util.List;

/**
 * 第三方报价条目：报价、下浮/上浮幅度与报价人数，点击打开报价详情
 */
public class ModelQuoteDelegate extends ActivityDelegate {
    public ModelQuoteDelegate(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<Marker> items, int position) {
        // A null entry fails the instanceof test and is left for another delegate.
        return items.get(position) instanceof ModelQuoteItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ModelQuoteHolder(parent);
    }

    @Override
    protected void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        ((ModelQuoteHolder) holder).setData((ModelQuoteItem) items.get(position));
    }

    /**
     * adjustPrice and adjustPercent arrive as ready-made text and are shown as they are;
     * adjustType is not read in this file.
     */
    public static class ModelQuoteItem implements Marker {
        public String adjustPrice;
        public String adjustPercent;
        public int adjustType;
        public int quoteNum;
        public String url;
        public String trackId;
        public boolean showDivider;
        public boolean edgePadding;
    }

    public static class ModelQuoteHolder extends BaseViewHolder<ModelQuoteItem> {
        TextView priceText;
        TextView percentText;
        TextView quoteCountText;
        View topLine;

        public ModelQuoteHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_model_quote);
            priceText = itemView.findViewById(R.id.tv_price);
            percentText = itemView.findViewById(R.id.tv_percent);
            quoteCountText = itemView.findViewById(R.id.tv_quote_count);
            topLine = itemView.findViewById(R.id.line_top);
        }

        @Override
        public void setData(ModelQuoteItem data) {
            super.setData(data);
            priceText.setText(data.adjustPrice);
            percentText.setText(data.adjustPercent);
            // The count is shown as a bare number, so quoteNum 3 shows as "3".
            quoteCountText.setText(String.valueOf(data.quoteNum));
            topLine.setVisibility(data.showDivider ? View.VISIBLE : View.GONE);
            int padding = data.edgePadding ? DensityUtils.dpToPx(15.0F) : 0;
            // Only horizontal padding depends on edgePadding (15dp or 0); vertical padding is
            // always reset to 0.
            itemView.setPadding(padding, 0, padding, 0);
            itemView.setOnClickListener(v -> {
                // When redirectIfNotLoggedIn returns true the click does nothing else. Only a
                // false result opens the url and then records trackId, in that order.
                if (!SessionHelper.redirectIfNotLoggedIn(getContext())) {
                    WebLauncher.open(getContext(), data.url);
                    EventTracker.trackEvent(data.trackId);
                }
            });
        }
    }
}
