/*
 * Binds ordinary SKU rows (SkuItem, but not its ActiveSkuItem subclass) in a delegate-based
 * RecyclerView list and routes their taps. isForViewType claims the rows, onCreateViewHolder
 * inflates the layout, and bindViewHolder fills it through SkuViewHolder.setData and sets a click
 * handler. A tap opens linkUrl when linkable is set and the URL is non-blank, otherwise the SKU
 * detail screen, then reports the item to the optional listener. setData sets every view and
 * visibility on each bind so recycled holders carry nothing over, and it limits the merchant name
 * width from the widths of its neighbours on the same line.
 */
package com.lorrenix.bentley.source.adapter.base;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.entry.domain.SearchHeader;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.DetailSkuActivity;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

/**
 * SKU列表的适配器代理
 */
public class SkuAdapter3 extends ActivityDelegate {

    public SkuAdapter3(Activity activity) {
        super(activity);
    }

    /**
     * Optional tap callback; when it is null, taps navigate without reporting.
     */
    private SkuBurySendListener listener;

    public void setOnBurySendListener(SkuBurySendListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindViewHolder(@NonNull List<Marker> data, int position, @NonNull RecyclerView.ViewHolder holder) {
        // These casts hold because isForViewType only accepts SkuItem rows that are not
        // ActiveSkuItem.
        SkuItem item = (SkuItem) data.get(position);
        SkuViewHolder viewHolder = (SkuViewHolder) holder;
        viewHolder.setData(item);
        // The web link is used only when linkable is true and linkUrl is not blank. A linkable
        // item with an empty URL, or any non-linkable item, opens the detail screen for skuId
        // instead.
        viewHolder.itemView.setOnClickListener(v -> {
            //如果是链接，跳链接
            if (item.linkable && StringUtils.isNotBlank(item.linkUrl)) {
                WebLauncher.open(getContext(), item.linkUrl);
            } else {
                Intent intent = DetailSkuActivity.createIntent(getContext(), item.skuId);
                getContext().startActivity(intent);
            }
            // 埋点
            if (listener != null) {
                listener.onBurySend(item);
            }
        });
    }

    @Override
    protected boolean isForViewType(@NonNull List<Marker> data, int position) {
        // ActiveSkuItem is also a SkuItem, so without the second test this delegate would claim
        // rows that ActiveSkuAdapter2 is meant to render.
        return data.get(position) instanceof SkuItem && !(data.get(position) instanceof ActiveSkuAdapter2.ActiveSkuItem);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SkuViewHolder(parent);
    }

    static class SkuViewHolder extends BaseViewHolder<SkuItem> {

        private TextView photoView;
        private TextView title;
        private TextView price;
        private TextView carType;
        private TextView guidePrice;
        private TextView properties;
        private TextView configure;
        private TextView merchant;
        private TextView tradeCount;
        private TextView time;
        private LinearLayout tagLayout;


        SkuViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_sku);
            photoView = itemView.findViewById(R.id.iv_photo_real);
            title = itemView.findViewById(R.id.tv_title);
            price = itemView.findViewById(R.id.tv_price);
            carType = itemView.findViewById(R.id.tv_car_type);
            guidePrice = itemView.findViewById(R.id.tv_guide_price);
            properties = itemView.findViewById(R.id.tv_properties);
            configure = itemView.findViewById(R.id.tv_configure);
            merchant = itemView.findViewById(R.id.tv_merchant);
            tradeCount = itemView.findViewById(R.id.tv_trade_count);
            time = itemView.findViewById(R.id.tv_time);
            tagLayout = itemView.findViewById(R.id.layout_merchant_tag);
        }

        @Override
        public void setData(SkuItem item) {
            float tradeCountLength = 0;
            float tagLength = 0;
            // photoView is a label toggled by showPhoto; it is not an image.
            if (item.showPhoto) {
                photoView.setVisibility(View.VISIBLE);
            } else {
                photoView.setVisibility(View.GONE);
            }
            title.setText(item.title);
            // For "8.9万", "8.9" stays full size and "万" is appended at 12/17 of that size. A bare
            // "万" fails the length check and is shown as plain text.
            if (!TextUtils.isEmpty(item.price) && (item.price.endsWith("万") && item.price.length() > 1)) {  // 价格前段单独显示
                SpannableStringBuilder builder = SpanUtils.from(item.price.substring(0, item.price.length() - 1))
                        .append("万")
                        .setRelativeSize(12f / 17f)
                        .build();
                price.setText(builder);
            } else {
                price.setText(item.price);
            }
            guidePrice.setText(item.guidePrice);
            // The configure label is hidden rather than left blank when there is no text.
            if (!TextUtils.isEmpty(item.configure)) {
                configure.setText(item.configure);
                configure.setVisibility(View.VISIBLE);
            } else {
                configure.setVisibility(View.GONE);
            }
            // carType and carTypeExtra are joined with no separator, and either may be missing.
            // For example, "SUV" and "4WD" give "SUV4WD". If both are missing the text is empty,
            // but the view stays visible.
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(item.carType)) {
                builder.append(item.carType);
            }
            if (!TextUtils.isEmpty(item.carTypeExtra)) {
                builder.append(item.carTypeExtra);
            }
            carType.setText(builder.toString());
            // Each property adds "name:value" when mShowType is 1, only the value when it is 0,
            // and nothing for other or null types. " | " still follows every entry but the last.
            // Since separators count as text, the view is hidden only when nothing at all was
            // appended, for example a single property with a null type.
            if (item.properties != null && item.properties.size() > 0) {
                StringBuilder propertiesBuilder = new StringBuilder();
                for (int i = 0; i < item.properties.size(); i++) {
                    SearchHeader searchHeader = item.properties.get(i);
                    if (searchHeader.mShowType != null && searchHeader.mShowType == 1) {
                        propertiesBuilder.append(searchHeader.mProperName);
                        propertiesBuilder.append(":");
                        propertiesBuilder.append(searchHeader.mValueName);
                    }
                    if (searchHeader.mShowType != null && searchHeader.mShowType == 0) {
                        propertiesBuilder.append(searchHeader.mValueName);
                    }

                    if (i < item.properties.size() - 1) {
                        propertiesBuilder.append(" | ");
                    }
                }
                if (!TextUtils.isEmpty(propertiesBuilder.toString())) {
                    properties.setVisibility(View.VISIBLE);
                    properties.setText(propertiesBuilder.toString());
                } else {
                    properties.setVisibility(View.GONE);
                }
            } else {
                properties.setVisibility(View.GONE);
            }
            merchant.setText(SessionHelper.maskPhone(item.merchantName));
            // A count of 0 or below hides the label, and its width then stays 0 in the calculation
            // below.
            if (item.tradeCount > 0) {
                tradeCount.setVisibility(View.VISIBLE);
                tradeCount.setText(String.format(" | 成交%s笔", String.valueOf(item.tradeCount)));
                tradeCountLength = WidgetHelper.measureTextWidth(tradeCount);
            } else {
                tradeCount.setVisibility(View.GONE);
            }

            // Each tag takes 15dp plus a 2.5dp margin, matching addTags. Clearing in the else
            // branch removes icons left by the previous row.
            if (item.merchantTags != null && item.merchantTags.size() > 0) {
                addTags(tagLayout, item.merchantTags);
                tagLength = DensityUtils.dpToPx(15 + 2.5f) * item.merchantTags.size();
            } else {
                tagLayout.removeAllViews();
            }

            time.setText(item.time);
            float timeLength = WidgetHelper.measureTextWidth(time);
            // The available width is the screen width minus 15dp per side, minus the trade, tag
            // and time widths. At density 2 on a 720px screen with one tag: 720 − 60 = 660, then
            // 660 − 100 − 35 − 120 = 405px.
            float maxTextViewWidth = ScreenUtil.getScreenWidth(getContext()) - DensityUtils.dpToPx(15) * 2;
            merchant.setMaxWidth((int) (maxTextViewWidth - tradeCountLength - tagLength - timeLength));
        }

        private void addTags(LinearLayout layout, List<String> data) {
            // Clearing first stops a rebound holder from stacking icons. The 15dp size and 2.5dp
            // margin here must stay in step with the tagLength formula in setData.
            layout.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(15), DensityUtils.dpToPx(15));
                params.leftMargin = DensityUtils.dpToPx(2.5f);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                layout.addView(imageView, params);
                ImageLoader2.loadWithPlaceholder(getContext(), data.get(i), R.color.white, imageView);
            }
        }
    }

    /**
     * Row data for both SKU delegates. ActiveSkuAdapter2 subclasses it, and SkuAdapter3 reads only
     * these fields.
     */
    public static class SkuItem implements Marker {
        public boolean showPhoto; // 实拍显示
        /**
         * When true and linkUrl is non-blank, a tap opens the URL instead of the detail screen.
         */
        public boolean linkable;  // 跳链接
        public Long skuId;
        public String linkUrl;  // 跳链接
        public String title;
        public String price;
        public String guidePrice;
        public String configure;
        public String carType;
        public String carTypeExtra;
        public List<SearchHeader> properties;
        public String merchantName;
        public int tradeCount;
        public List<String> merchantTags;
        public String time;
    }

    public interface SkuBurySendListener {
        /**
         * Invoked once per tap, after navigation has been started.
         */
        void onBurySend(SkuItem item);
    }
}
