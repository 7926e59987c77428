/*
 * Binds a recommended-model row: the model name, a seven-day quote count and a subscribe toggle.
 * Taps are passed to rx callbacks stored on the item. The delegate never changes the item itself,
 * so the caller updates the state and rebinds.
 */
package com.lorrenix.bentley.source.adapter.sku.list;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;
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

import java.util.List;

/**
 * 推荐车型 Delegate
 *
 */
public class RecommendModelDelegate extends ActivityAdapterDelegate {

    RecommendModelDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void onBindItem(@NonNull List<AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        RecommendModelViewHolder vh = (RecommendModelViewHolder) holder;
        final RecommendModelItem item = (RecommendModelItem) items.get(position);

        vh.modelNameView.setText(item.modelName);
        // The width is measured after setText, so it reflects this item's name. The name stretches
        // to MATCH_PARENT only when it is wider than the screen minus 135dp, and otherwise wraps.
        // For example, 1080px minus 405px gives a limit of 675px.
        float textWidth = WidgetHelper.measureTextWidth(vh.modelNameView);
        float maxWidth = ScreenUtil.getScreenWidth(getContext()) - DensityUtils.dpToPx(135);
        ViewGroup.LayoutParams modelNameLayoutParams = vh.modelNameView.getLayoutParams();
        if (textWidth > maxWidth) {
            modelNameLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            modelNameLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // onClickAction must be non-null, because a tap calls it directly.
        vh.modelNameView.setOnClickListener(v -> item.onClickAction.call());

        // The prefix "近7天报价" is followed by the count plus "人", with the foreground colour set
        // after the append. A quote of 12 reads "近7天报价12人".
        SpannableStringBuilder builder = SpanUtils.from("近7天报价")
                .append(item.quote + "人")
                .setForegroundColor(Color.parseColor("#ff8903"))
                .build();

        vh.modelQuoteView.setText(builder);
        // Both branches set the text and the drawable, so a recycled button never keeps the other
        // state's icon.
        if (item.subscribed) {
            vh.subscribeButton.setText("已订阅");
            vh.subscribeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            vh.subscribeButton.setText("订阅");
            vh.subscribeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.source_icon_detail_subscribe,
                    0, 0, 0);
        }
        // Passes the opposite of the bound state. A subscribed row asks for false, and the item
        // stays unchanged until the caller rebinds.
        vh.subscribeButton.setOnClickListener(v -> item.onSubscribeChange.call(!item.subscribed));
    }

    @Override
    public boolean isForViewType(@NonNull List<AdapterItem> items, int position) {
        return items.get(position) instanceof RecommendModelItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecommendModelViewHolder(parent);
    }

    public static class RecommendModelItem implements AdapterItem {
        public String modelName;
        public rx.functions.Action0 onClickAction;
        public int quote;
        /**
         * Read at bind time only, so it must be changed and the row rebound for the button to
         * flip.
         */
        public boolean subscribed;
        public rx.functions.Action1<Boolean> onSubscribeChange;
    }

    static class RecommendModelViewHolder extends BaseViewHolder {
        TextView modelNameView = (TextView) itemView.findViewById(R.id.tv_model_name);
        TextView modelQuoteView = (TextView) itemView.findViewById(R.id.tv_model_quote);
        TextView subscribeButton = (TextView) itemView.findViewById(R.id.btn_subscribe);

        RecommendModelViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_sku_list_recommend_model);
        }
    }
}
