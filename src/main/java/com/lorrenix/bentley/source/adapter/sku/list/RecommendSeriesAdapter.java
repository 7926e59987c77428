/*
 * Delegate that draws one row per RecommendSeriesItem: a series title, a quote-count line and a
 * subscribe toggle. The item is plain data plus two callbacks, and the row reports taps back
 * through them instead of changing its own state. The shown subscription state therefore changes
 * only when the owner updates the item and the row is bound again.
 */
package com.lorrenix.bentley.source.adapter.sku.list;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.source.R;
import rx.functions.Action0;
import rx.functions.Action1;

import java.util.List;

/**
 * 推荐品牌订阅
 *
 */

public class RecommendSeriesAdapter extends ActivityAdapterDelegate {
    RecommendSeriesAdapter(Activity activity) {
        super(activity);
    }

    @Override public void onBindItem(@NonNull List<AdapterItem> list, int i, @NonNull RecyclerView.ViewHolder viewHolder) {
        RecommendSeriesViewHolder holder = (RecommendSeriesViewHolder) viewHolder;
        RecommendSeriesItem item = (RecommendSeriesItem) list.get(i);
        holder.nameView.setText(item.title);
        // The measured title width is compared with the screen width less a fixed 135 dp (45 +
        // 90); for example, a 1080 px screen at density 3 gives a limit of 1080 - 405 = 675 px.
        float textWidth = WidgetHelper.measureTextWidth(holder.nameView);
        float maxWidth = ScreenUtil.getScreenWidth(getContext()) - DensityUtils.dpToPx(45f + 90f);
        ViewGroup.LayoutParams layoutParams = holder.nameView.getLayoutParams();
        // A title wider than the limit gets MATCH_PARENT width and a shorter one gets
        // WRAP_CONTENT. Both branches set the width, so a recycled holder never keeps the previous
        // title's choice.
        if (textWidth > maxWidth) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        holder.nameView.setOnClickListener(v -> {
            item.onClick.call();
        });
        // The count is appended after the fixed label with the orange colour set after it; for
        // example, subscriberCount 12 produces the label followed by 12人.
        SpannableStringBuilder builder = SpanUtils.from("近7天报价").append(item.subscriberCount + "人")
                .setForegroundColor(Color.parseColor("#ff8903"))
                .build();
        holder.quoteView.setText(builder);
        // Both branches set the text and the drawable, so a recycled holder never shows the other
        // state's icon; the subscribed state shows no icon.
        if (item.subscribed) {
            holder.subscribeView.setText("已订阅");
            holder.subscribeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            holder.subscribeView.setText("订阅");
            holder.subscribeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.source_icon_detail_subscribe, 0, 0, 0);
        }
        holder.subscribeView.setOnClickListener(v -> {
            // The callback receives the opposite of the bound state. The row is not redrawn here,
            // so the owner must update the item and rebind before the label changes.
            item.onSubscribeChanged.call(!item.subscribed);
        });
    }

    @Override public boolean isForViewType(@NonNull List<AdapterItem> list, int i) {
        return list.get(i) instanceof RecommendSeriesItem;
    }

    @NonNull @Override protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new RecommendSeriesViewHolder(viewGroup);
    }

    static class RecommendSeriesViewHolder extends BaseViewHolder {
        RecommendSeriesViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_sku_list_recommend_series);
            nameView = itemView.findViewById(R.id.tv_series_name);
            quoteView = itemView.findViewById(R.id.tv_series_quote);
            subscribeView = itemView.findViewById(R.id.btn_subscribe);
        }

        TextView nameView, quoteView, subscribeView;
    }

    /**
     * Data for one row. onClick and onSubscribeChanged are called without null checks, so both
     * must be set before the row is bound and tapped.
     */
    public static class RecommendSeriesItem implements AdapterItem {
        public String title;
        public int subscriberCount;
        public boolean subscribed;
        public Action0 onClick;
        public Action1<Boolean> onSubscribeChanged;
    }
}
