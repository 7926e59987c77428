/*
 * Binds the series summary header: the series name, the model count, the price range, the quote
 * and deal counts, a "seeking" strip with up to three overlapping avatars, and a subscribe button.
 * HeaderItem carries the values and click listeners built by the caller. bindViewHolder copies
 * them into the views that HeaderHolder looks up once from the layout. Because holders are
 * recycled, each choice below sets the view in both branches, so no state from an earlier item is
 * left behind.
 */
package com.lorrenix.bentley.source.adapter.series;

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
 * 车系头部信息
 */
public class SeriesHeaderDelegate extends ActivityDelegate {
    public SeriesHeaderDelegate(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        // The cast is only valid because isForViewType accepted a HeaderItem at this position.
        HeaderItem item = (HeaderItem) items.get(position);
        HeaderHolder headerHolder = (HeaderHolder) holder;

        headerHolder.seriesNameText.setText(item.seriesName);
        headerHolder.modelCountText.setText("全部车型 " + item.modelCount);
        headerHolder.modelCountText.setOnClickListener(item.modelCountClick);

        // 报价区间以“万”结尾时，单位单独缩小显示
        if (StringUtils.isNotBlank(item.priceRange) && item.priceRange.endsWith("万")) {
            // replaceAll strips every "万", not only the last one, so "20万-30万" becomes a bold
            // "20-30" followed by a single " 万" at 70% size.
            SpannableStringBuilder range = SpanUtils.from(item.priceRange.replaceAll("万", ""))
                    .setBold().append(" 万").setRelativeSize(0.7f).build();
            headerHolder.quoteRangeText.setText(range);
        } else if(StringUtils.isEmpty(item.priceRange)) {
            headerHolder.quoteRangeText.setText("暂无");
        }else {
            headerHolder.quoteRangeText.setText(item.priceRange);
        }

        // The count is bold and the unit is smaller. For example, 128 renders as "128 人". Deal
        // counts below follow the same pattern with "辆".
        SpannableStringBuilder quote = SpanUtils.from(String.valueOf(item.quoteCount))
                .setBold().append(" 人").setRelativeSize(0.7f).build();
        headerHolder.quoteCountText.setText(quote);

        SpannableStringBuilder deal = SpanUtils.from(String.valueOf(item.dealCount))
                .setBold().append(" 辆").setRelativeSize(0.7f).build();
        headerHolder.dealCountText.setText(deal);

        // A zero count hides the whole strip. The avatar container is then left as it was, which
        // is harmless because it is not visible.
        if (item.seekCount == 0) {
            headerHolder.seekLayout.setVisibility(View.GONE);

        } else {
            headerHolder.seekLayout.setVisibility(View.VISIBLE);
            // With seekTitle "X" and seekCount 5, the text reads "X等5人正在寻车".
            headerHolder.seekInfoText.setText(item.seekTitle + "等" + item.seekCount + "人正在寻车");
            // A recycled holder still contains the avatars from its previous bind. Without
            // clearing them, new avatars would pile up on top of the old ones.
            headerHolder.seekImageLayout.removeAllViews();
            if (item.seekImageUrls != null) {
                // Each avatar is 22dp square and starts 18dp after the previous one, so neighbours
                // overlap by 4dp. The 1.5dp padding leaves a band of the background drawable
                // visible around each image.
                int size = DensityUtils.dpToPx(22.0F);
                int space = DensityUtils.dpToPx(18.0F);
                int padding = DensityUtils.dpToPx(1.5f);
                for (int index = 0; index < item.seekImageUrls.size(); index++) {
                    // At most three avatars are shown. Indices 0, 1 and 2 get left margins of 0,
                    // 18dp and 36dp. A null URL list shows the text with no avatars.
                    if (index == 3) {
                        break;
                    }

                    ImageView image = new ImageView(getContext());
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
                    // FrameLayout draws later children on top, so each avatar partly covers the
                    // one to its left.
                    lp.leftMargin = space * index;
                    image.setPadding(padding, padding, padding, padding);
                    image.setBackgroundResource(R.drawable.source_bg_detail_seek_img);
                    headerHolder.seekImageLayout.addView(image, lp);

                    ImageLoader2.loadAvatar(getContext(), item.seekImageUrls.get(index), image);
                }
            }
        }

        // The listener is set even when the strip is hidden.
        headerHolder.seekLayout.setOnClickListener(item.seekClick);

        // Both branches set the drawable. Without that, a recycled button would keep the subscribe
        // icon after the state changes to subscribed.
        if (item.subscribed) {
            headerHolder.subscribeButton.setText("已订阅");
            headerHolder.subscribeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        } else {
            headerHolder.subscribeButton.setText("订阅");
            headerHolder.subscribeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.source_icon_detail_subscribe, 0, 0, 0);
        }

        headerHolder.subscribeButton.setOnClickListener(item.subscribeClick);
    }

    @Override
    protected boolean isForViewType(@NonNull List<Marker> items, int position) {
        return items.get(position) instanceof HeaderItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HeaderHolder(parent);
    }

    /**
     * Plain data for one header. The caller fills every field, including the listeners that are
     * attached on each bind.
     */
    public static class HeaderItem implements Marker {
        public String seriesName;
        public int modelCount;
        public View.OnClickListener modelCountClick;
        public String priceRange;
        public int quoteCount;
        public int dealCount;
        public String seekTitle;
        public int seekCount;
        public List<String> seekImageUrls;
        public View.OnClickListener seekClick;
        public boolean subscribed;
        public View.OnClickListener subscribeClick;
    }

    /**
     * Finds the header views once per holder so that repeated binds reuse them.
     */
    static class HeaderHolder extends BaseViewHolder {
        TextView seriesNameText;
        TextView modelCountText;
        TextView quoteRangeText;
        TextView quoteCountText;
        TextView dealCountText;
        View seekLayout;
        TextView seekInfoText;
        FrameLayout seekImageLayout;
        TextView subscribeButton;

        HeaderHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_series_header);
            seriesNameText = itemView.findViewById(R.id.tv_series_name);
            modelCountText = itemView.findViewById(R.id.tv_model_count);
            quoteRangeText = itemView.findViewById(R.id.tv_quote_range);
            quoteCountText = itemView.findViewById(R.id.tv_quote_count);
            dealCountText = itemView.findViewById(R.id.tv_deal_count);
            seekLayout = itemView.findViewById(R.id.layout_seek);
            seekInfoText = itemView.findViewById(R.id.tv_seek_info);
            seekImageLayout = itemView.findViewById(R.id.layout_seek_img);
            subscribeButton = itemView.findViewById(R.id.btn_subscribe);
        }
    }
}
