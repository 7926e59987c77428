/*
 * Binds list rows for SKUs that carry activity data, through the ActivityAdapterDelegate hooks.
 * isForViewType claims only ActiveSkuItem rows, onCreateViewHolder inflates the activity layout,
 * and onBindItem fills the holder and sets the click behaviour. setData decorates the title, the
 * activity tag and the price, then caps the merchant name width so that it fits on one row with
 * the trade count, the tag icons and the time. Each click starts navigation and then notifies an
 * optional listener.
 */
package com.lorrenix.bentley.source.adapter.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.DetailSkuActivity;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

/**
 * 带活动信息的 sku item
 */
public class ActiveSkuAdapter extends ActivityAdapterDelegate{
    /**
     * Receives the clicked item after navigation for that click has been started.
     */
    public interface OnActiveBurySendListener{
        void onBurySend(ActiveSkuItem item);
    }

    /**
     * Optional; when null, clicks still navigate but nothing is reported.
     */
    private OnActiveBurySendListener burySendListener;
    public void setOnBurySendListener(OnActiveBurySendListener burySendListener) {
        this.burySendListener = burySendListener;
    }

    public ActiveSkuAdapter(Activity context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull List<AdapterItem> items, int position) {
        // SkuAdapter2 rejects this subtype, so between the two delegates each SKU row is claimed
        // by only one of them.
        if (items.get(position) instanceof ActiveSkuItem) {
            return true;
        }
        return false;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ActiveSkuViewHolder(parent);
    }

    @Override
    public void onBindItem(@NonNull List<AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        // The cast relies on isForViewType having accepted this position.
        final ActiveSkuItem item = (ActiveSkuItem) items.get(position);
        final ActiveSkuViewHolder activeSkuViewHolder = ((ActiveSkuViewHolder)holder);
        activeSkuViewHolder.setData(item);
        activeSkuViewHolder.itemView.setOnClickListener((v)->{
            // An empty detailUrl opens the native detail screen by skuId, and any other value
            // opens the web page. Unlike SkuAdapter2, inAty is not consulted here.
            if(TextUtils.isEmpty(item.detailUrl)) {
                Intent intent = DetailSkuActivity.createIntent(getContext(), item.skuId);
                getContext().startActivity(intent);
            } else {
                WebLauncher.open(getContext(), item.detailUrl);
            }
            if(burySendListener != null) {
                burySendListener.onBurySend(item);
            }
        });
    }

    /**
     * Adds activity display fields to the plain SKU item; the converters fill them only for cars
     * shown in activity mode.
     */
    public static class ActiveSkuItem extends SkuAdapter2.SkuItem{


        /**
         * Drawn in orange in front of the title; when it is blank the title is shown plain.
         */
        public String highlightText;

        /**
         * Hex colour digits without a leading '#'. They colour the activity name text and its
         * gradient background.
         */
        public String bgColor;
        public String activityPrice;
        /**
         * 活动图片
         */
        public String activityPic;
        /**
         * 对应活动名称
         */
        public String activityName;
    }

    /**
     * Looks up every child view once, when the holder is constructed, and reuses those views
     * across binds.
     */
    private static class ActiveSkuViewHolder extends BaseViewHolder<ActiveSkuItem>{

        private TextView titleView = itemView.findViewById(R.id.tv_title);

        private TextView priceView = itemView.findViewById(R.id.tv_price);

        private TextView guidePriceView = itemView.findViewById(R.id.tv_guide_price);

        private TextView descView = itemView.findViewById(R.id.tv_desc);

        private TextView recommendTagView = itemView.findViewById(R.id.tv_recommend_tag);

        private TextView merchantView = itemView.findViewById(R.id.tv_merchant);

        private TextView tradeCountView = itemView.findViewById(R.id.tv_trade_count);

        private LinearLayout merchantTagLayout = itemView.findViewById(R.id.layout_merchant_tag);

        private TextView timeView = itemView.findViewById(R.id.tv_time);

        private TextView skuTypeView = itemView.findViewById(R.id.tv_sku_type);

        private ImageView iconView = itemView.findViewById(R.id.iv_icon);

        ActiveSkuViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_sku_active2);
        }

        @Override
        public void setData(ActiveSkuItem data) {
            if(StringUtils.isBlank(data.highlightText)) {
                titleView.setText(data.title);
            } else {
                SpannableStringBuilder titleSb = SpanUtils.from(data.highlightText)
                        .setForegroundColor(ContextCompat.getColor(getContext(),R.color.orange_FF8903))
                        .append(data.title)
                        .build();
                titleView.setText(titleSb);
            }

            if(StringUtils.isNotBlank(data.bgColor)) {
                skuTypeView.setText(data.activityName);
                // "#" is prepended, so bgColor must be bare hex digits; Color.parseColor throws
                // IllegalArgumentException on any other format.
                skuTypeView.setTextColor(Color.parseColor("#"+ data.bgColor));
                // The gradient runs top to bottom from a fully transparent colour to the activity
                // colour; setAlpha(32) then fades the whole drawable to 32/255.
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.parseColor("#00FFF4E5"), Color.parseColor("#"+ data.bgColor)});
                gd.setAlpha(32);
                skuTypeView.setBackground(gd);
                skuTypeView.setVisibility(View.VISIBLE);
            } else {
                skuTypeView.setVisibility(View.GONE);
            }

            // For "12.8万", "12.8" keeps full size and "万" is drawn at about 0.71 of it. The length
            // check keeps a bare "万" on the plain path.
            if(!TextUtils.isEmpty(data.activityPrice) && data.activityPrice.endsWith("万") && data.activityPrice.length() > 1) {
                SpannableStringBuilder priceSb = SpanUtils.from(data.activityPrice.substring(0, data.activityPrice.length() - 1))
                        .append("万")
                        .setRelativeSize(0.7058823529411764f)
                        .build();
                priceView.setText(priceSb);
            } else {
                priceView.setText(data.activityPrice);
            }
            guidePriceView.setText(data.guidePrice);
            // The row icon shows the activity picture.
            ImageLoader2.load(getContext(), data.activityPic, iconView);
            descView.setText(data.properties);
            recommendTagView.setVisibility(data.recommended ? View.VISIBLE : View.GONE);
            merchantView.setText(SessionHelper.maskPhone(data.merchantName));
            if(StringUtils.isNotBlank(data.tradeCount)){
                tradeCountView.setVisibility(View.VISIBLE);
                tradeCountView.setText(" | "+data.tradeCount);
            } else {
                tradeCountView.setVisibility(View.GONE);
            }
            // A null or empty list clears the layout, so a recycled holder does not keep the
            // previous row's icons.
            if (data.tagIcons != null && data.tagIcons.size() > 0) {
                addTagIcons(merchantTagLayout, data.tagIcons);
            } else {
                merchantTagLayout.removeAllViews();
            }
            timeView.setText(data.time);
            // 17.5dp per icon is the 15dp width plus the 2.5dp left margin set in addTagIcons, so
            // 3 icons take 52.5dp.
            float tagIconsWidth = data.tagIcons == null ? 0 : DensityUtils.dpToPx(17.5f) * data.tagIcons.size();
            float tradeCountWidth = WidgetHelper.measureTextWidth(tradeCountView);
            float timeWidth = WidgetHelper.measureTextWidth(timeView);
            // Usable width is the screen width less 15dp on each side. The merchant name gets
            // whatever remains after the trade count, the icons and the time.
            float screenWidth = ScreenUtil.getScreenWidth(getContext()) - DensityUtils.dpToPx(15f) * 2;
            merchantView.setMaxWidth((int)(screenWidth - tradeCountWidth - tagIconsWidth - timeWidth));
        }

        /**
         * Clears the layout first, then adds one 15x15dp image per URL in list order. Each image
         * shows a white placeholder until its load finishes.
         */
        private void addTagIcons(LinearLayout tagIconLayout, List<String> tagIcons) {
            tagIconLayout.removeAllViews();
            for (int i = 0; i < tagIcons.size(); i++) {
                ImageView tagIcon = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dpToPx(15f), DensityUtils.dpToPx(15f));
                lp.leftMargin = DensityUtils.dpToPx(2.5f);
                tagIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                tagIconLayout.addView(tagIcon, lp);
                ImageLoader2.loadWithPlaceholder(getContext(), tagIcons.get(i), R.color.white, tagIcon);
            }
        }
    }
}
