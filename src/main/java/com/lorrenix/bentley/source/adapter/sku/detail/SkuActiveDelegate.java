/*
 * Renders the activity-car header row of the SKU detail list for an ActiveSkuItem.
 * onCreateViewHolder inflates the top-active layout into ActiveViewHolder, and bindViewHolder
 * fills the tag colours, both images, the name, the price and the countdown. bindWithPayloads
 * overrides the payload bind so that only the countdown text is rewritten, leaving the images and
 * colours as they were last bound. Both bind paths read item.restTime at bind time, so the
 * countdown shown is whatever value the item holds when the row is bound.
 */
package com.lorrenix.bentley.source.adapter.sku.detail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.basic.module.util.ColorSpanUtils;
import com.lorrenix.bentley.basic.module.util.DateUtil;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.domain.sku.ActiveSkuItem;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

public class SkuActiveDelegate extends ActivityDelegate {

    SkuActiveDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isForViewType(@NonNull List<Marker> items, int position) {
        return items.get(position) instanceof ActiveSkuItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ActiveViewHolder(parent);
    }

    @Override
    public void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder _holder) {
        // The cast relies on isForViewType having matched this position to an ActiveSkuItem; any
        // other Marker reaching here would throw ClassCastException.
        ActiveSkuItem item = (ActiveSkuItem) items.get(position);
        ActiveViewHolder holder = (ActiveViewHolder) _holder;
        // Colour overrides are applied only when the item supplies a non-blank value; otherwise
        // the view keeps the colour it already has.
        if (StringUtils.isNotBlank(item.bgColor)) {
            // 标签背景颜色
            holder.tagBackground.setBackgroundColor(ColorSpanUtils.parseColorSafe(item.bgColor));
        }
        if (StringUtils.isNotBlank(item.lineColor)) {
            // 倒计时文字颜色
            holder.countdownText.setTextColor(ColorSpanUtils.parseColorSafe(item.lineColor));
        }
        // An empty picture URL hides the large image so the layout collapses instead of showing an
        // empty image slot.
        if (StringUtils.isEmpty(item.activityPic)) {
            holder.bigIcon.setVisibility(View.GONE);
        } else {
            holder.bigIcon.setVisibility(View.VISIBLE);
            ImageLoader2.load(getContext(), item.activityPic, holder.bigIcon);
        }
        // 标签图片
        ImageLoader2.loadWithPlaceholder(getContext(), item.activityTag, R.color.white, holder.tagIcon);
        // 车型名称
        holder.carNameText.setText(item.itemName);
        holder.activityPriceText.setText(item.activityPrice);

        // 倒计时文案
        if (item.restTime > 0) {
            // Reached only for a positive restTime, which DateUtil.getCountdown formats into the
            // sku_countdown string resource.
            holder.countdownText.setText(getContext().getString(R.string.sku_countdown, DateUtil.getCountdown(item.restTime)));
        } else {
            // Zero or negative restTime shows a hard-coded literal rather than a string resource.
            holder.countdownText.setText("活动已结束");
        }
    }

    @Override
    protected void bindWithPayloads(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder _holder, @NonNull List<Object> payloads) {
        // Same casts as the full bind, but no colours, images, name or price are touched here,
        // only the countdown line.
        ActiveSkuItem item = (ActiveSkuItem) items.get(position);
        ActiveViewHolder holder = (ActiveViewHolder) _holder;
        // 倒计时文案
        if (item.restTime > 0) {
            holder.countdownText.setText(getContext().getString(R.string.sku_countdown, DateUtil.getCountdown(item.restTime)));
        } else {
            holder.countdownText.setText("活动已结束");
        }
    }

    /**
     * Looks up the views of source_delegate_sku_top_active once per inflated row, so binds do not
     * repeat findViewById.
     */
    private static class ActiveViewHolder extends BaseViewHolder {

        ImageView bigIcon;
        ImageView tagIcon;
        TextView countdownText;
        TextView carNameText;
        TextView activityPriceText;
        View tagBackground;

        ActiveViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_sku_top_active);

            bigIcon = itemView.findViewById(R.id.iv_bigIcon);
            tagIcon = itemView.findViewById(R.id.iv_tag);
            countdownText = itemView.findViewById(R.id.tv_countdown);
            carNameText = itemView.findViewById(R.id.tv_carName);
            activityPriceText = itemView.findViewById(R.id.tv_activityPrice);
            tagBackground = itemView.findViewById(R.id.view_tagBg);
        }
    }

}
