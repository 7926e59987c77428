/*
 * Binds one quote row: a name, a quote count, an optional divider, optional 15dp side padding, and
 * a tap that opens the item's URL in a web page. Unlike the other series delegates, bindViewHolder
 * hands the whole job to SeriesQuoteHolder.setData, which is typed to QuoteItem. The tap is gated
 * by SessionHelper: the page opens and the event is tracked only when redirectIfNotLoggedIn
 * returns false.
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
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;

import java.util.List;

/**
 * 车型报价条目
 */
public class SeriesQuoteDelegate extends ActivityDelegate {
    public SeriesQuoteDelegate(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        QuoteItem item = (QuoteItem) items.get(position);
        SeriesQuoteHolder vh = (SeriesQuoteHolder) holder;
        // The cast is valid only because isForViewType matched a QuoteItem at this position.
        vh.setData(item);
    }

    @Override
    protected boolean isForViewType(@NonNull List<Marker> items, int position) {
        return items.get(position) instanceof QuoteItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SeriesQuoteHolder(parent);
    }

    /**
     * Plain row data. edgePadding chooses between 15dp side padding and no padding at all, and
     * showDivider toggles the top line.
     */
    public static class QuoteItem implements Marker {
        public String name;
        public int quoteCount;
        public String url;
        public String trackId;
        public boolean showDivider;
        public boolean edgePadding;
    }

    public static class SeriesQuoteHolder extends BaseViewHolder<QuoteItem> {
        TextView modelText;
        TextView quoteCountText;
        View topLine;

        public SeriesQuoteHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_series_quote);
            modelText = itemView.findViewById(R.id.tv_model);
            quoteCountText = itemView.findViewById(R.id.tv_quote_count);
            topLine = itemView.findViewById(R.id.line_top);
        }

        @Override
        public void setData(QuoteItem data) {
            super.setData(data);
            modelText.setText(data.name);
            // The int is converted to a String because TextView.setText(int) would treat the
            // number as a string resource id.
            quoteCountText.setText(String.valueOf(data.quoteCount));
            topLine.setVisibility(data.showDivider ? View.VISIBLE : View.GONE);
            // 左右留 15dp 边距
            if (data.edgePadding) {
                // This is converted to pixels for the current screen density; on a 3x screen, 15dp
                // becomes 45px.
                int padding = DensityUtils.dpToPx(15.0F);
                itemView.setPadding(padding, 0, padding, 0);
            } else {
                // Padding is reset to zero rather than left alone so that a recycled row does not
                // keep the 15dp from an earlier item. This also clears any padding the layout
                // itself declared.
                itemView.setPadding(0, 0, 0, 0);
            }

            // 点击事件设置
            itemView.setOnClickListener(utils -> {
                // When this call returns true, the tap does nothing further. Only a false result
                // opens data.url and records data.trackId.
                if (!SessionHelper.redirectIfNotLoggedIn(getContext())) {
                    WebLauncher.open(getContext(), data.url);
                    EventTracker.trackEvent(data.trackId);
                }
            });
        }
    }
}
