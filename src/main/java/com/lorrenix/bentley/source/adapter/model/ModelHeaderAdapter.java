package com.lorrenix.bentley.source.adapter.model;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

/**
 * Binds the model header row: name, guide and suggested prices, quote count, the seeker strip and
 * the subscribe button.
 */
public class ModelHeaderAdapter extends ActivityDelegate {
    public ModelHeaderAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        ModelHeaderItem item = (ModelHeaderItem) items.get(position);

        ModelHeaderViewHolder headerViewHolder = (ModelHeaderViewHolder) holder;
        headerViewHolder.modelNameView.setText(item.modelName);

        // A non-blank price has every 万 removed and " 万" added at 0.7 size, so "25.8万" and "25.8"
        // both show "25.8 万". Empty text shows 暂无. Whitespace-only text falls through and is shown
        // unchanged.
        if (StringUtils.isNotBlank(item.guidePrice)) {
            SpannableStringBuilder guidePriceBuilder = SpanUtils.from(item.guidePrice.replaceAll("万", ""))
                    .setBold()
                    .append(" 万")
                    .setRelativeSize(0.7F)
                    .build();
            headerViewHolder.guidePriceView.setText(guidePriceBuilder);
        } else if(StringUtils.isEmpty(item.guidePrice)) {
            headerViewHolder.guidePriceView.setText("暂无");
        } else {
            headerViewHolder.guidePriceView.setText(item.guidePrice);
        }

        // Same rules as the guide price.
        if (StringUtils.isNotBlank(item.suggestPrice)) {
            SpannableStringBuilder suggestPriceBuilder = SpanUtils.from(item.suggestPrice.replaceAll("万", ""))
                    .setBold()
                    .append(" 万")
                    .setRelativeSize(0.7F)
                    .build();
            headerViewHolder.suggestPriceView.setText(suggestPriceBuilder);
        } else if(StringUtils.isEmpty(item.suggestPrice)) {
            headerViewHolder.suggestPriceView.setText("暂无");
        } else {
            headerViewHolder.suggestPriceView.setText(item.suggestPrice);
        }

        // quoteCount is always shown, including 0 as "0 人".
        SpannableStringBuilder quoteCountBuilder = SpanUtils.from(String.valueOf(item.quoteCount))
                .setBold()
                .append(" 人")
                .setRelativeSize(0.7F)
                .build();
        headerViewHolder.quoteCountView.setText(quoteCountBuilder);

        // The strip is hidden only when seekCount is exactly 0.
        if (item.seekCount == 0) {
            headerViewHolder.seekLayout.setVisibility(View.GONE);
        } else {
            headerViewHolder.seekLayout.setVisibility(View.VISIBLE);
            headerViewHolder.seekInfoView.setText(item.seekCarName + "等" + item.seekCount + "人正在寻车");

            // Cleared before adding because the holder may still carry avatars from an earlier
            // bind. With null seekImages the strip stays empty.
            headerViewHolder.seekImageLayout.removeAllViews();
            if (item.seekImages != null) {
                int imageWidth = DensityUtils.dpToPx(22F);
                int imageShift = DensityUtils.dpToPx(18F);
                int imagePadding = DensityUtils.dpToPx(1.5F);
                // At most three avatars are drawn. Each is 22dp wide and placed 18dp right of the
                // previous one, so neighbours overlap by 4dp and the third starts at 36dp. In the
                // FrameLayout, later avatars sit on top.
                for (int index = 0; index < item.seekImages.size(); index++) {
                    if (index == 3) {
                        break;
                    }
                    ImageView imageView = new ImageView(getContext());
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageWidth);
                    layoutParams.leftMargin = imageShift * index;
                    imageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
                    imageView.setBackgroundResource(R.drawable.source_bg_detail_seek_img);
                    headerViewHolder.seekImageLayout.addView(imageView, layoutParams);
                    ImageLoader2.loadAvatar(getContext(), item.seekImages.get(index), imageView);
                }
            }
        }

        // Set even when the strip is hidden. A null listener clears one left from a previous bind.
        headerViewHolder.seekLayout.setOnClickListener(item.seekClickListener);

        // The subscribed state drops the icon, and the unsubscribed state puts it on the left.
        if (item.subscribed) {
            headerViewHolder.subscribeView.setText("已订阅");
            headerViewHolder.subscribeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            headerViewHolder.subscribeView.setText("订阅");
            headerViewHolder.subscribeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.source_icon_detail_subscribe, 0, 0, 0);
        }

        headerViewHolder.subscribeView.setOnClickListener(item.subscribeClickListener);

    }

    @Override
    protected boolean isItemOfType(@NonNull List<Marker> items, int position) {
        return items.get(position) instanceof ModelHeaderItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return new ModelHeaderViewHolder(parent);
    }

    public static class ModelHeaderItem implements Marker {
        public View.OnClickListener subscribeClickListener;
        public boolean subscribed;

        public View.OnClickListener seekClickListener;
        public String seekCarName;
        public int seekCount;
        public List<String> seekImages;

        public String modelName;
        public String guidePrice;
        public String suggestPrice;
        public int quoteCount;
    }

    static class ModelHeaderViewHolder extends BaseViewHolder {
        TextView modelNameView;
        TextView guidePriceView;
        TextView suggestPriceView;
        TextView quoteCountView;

        View seekLayout;
        FrameLayout seekImageLayout;
        TextView seekInfoView;

        TextView subscribeView;

        ModelHeaderViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_model_header);

            modelNameView = itemView.findViewById(R.id.tv_model_name);
            guidePriceView = itemView.findViewById(R.id.tv_guide_price);
            suggestPriceView = itemView.findViewById(R.id.tv_suggest_price);
            quoteCountView = itemView.findViewById(R.id.tv_quote_count);

            seekLayout = itemView.findViewById(R.id.layout_seek);
            seekImageLayout = itemView.findViewById(R.id.layout_seek_img);
            seekInfoView = itemView.findViewById(R.id.tv_seek_info);
            subscribeView = itemView.findViewById(R.id.btn_subscribe);
        }
    }
}
