/*
 * Renders a single car listing (SKU) in a mixed list and handles taps on it. toSkuItem copies a
 * CarInfo into a SkuItem, SkuItemAdapter claims SkuItem rows, and SkuViewHolder.setData formats
 * the price, car type, property summary, deal count, merchant tag icons and optional top divider.
 * A tap opens either a web page or DetailSkuActivity, then records the item's trackingId. Every
 * setData branch sets visibility or content explicitly, so recycled holders carry nothing over
 * from earlier rows.
 */
package com.lorrenix.bentley.source.adapter.model;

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
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.entry.domain.CarInfo;
import com.lorrenix.bentley.entry.domain.SearchHeader;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.DetailSkuActivity;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

/**
 * Delegate for SkuItem rows in a mixed Marker list. isForViewType picks the rows it owns, and the
 * casts in bindViewHolder rely on that check.
 */
public class SkuItemAdapter extends ActivityDelegate {
    public SkuItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        // The item is captured by the click lambda, so each bind installs a listener tied to the
        // current row.
        SkuItem item = (SkuItem) items.get(position);

        SkuViewHolder skuItemHolder = (SkuViewHolder) holder;
        skuItemHolder.setData(item);
        skuItemHolder.itemView.setOnClickListener(v -> {
            // Listings flagged inAty open their detailUrl in the web launcher only when that URL
            // is not blank; every other case opens DetailSkuActivity by skuId.
            if (item.inAty && StringUtils.isNotBlank(item.detailUrl)) {
                WebLauncher.open(getContext(), item.detailUrl);
            } else {
                Intent intent = DetailSkuActivity.createIntent(getContext(), item.skuId);
                getContext().startActivity(intent);
            }
            // Runs after either navigation branch, so every tap is tracked with the item's
            // trackingId.
            EventTracker.trackEvent(item.trackingId);
        });
    }

    @Override
    protected boolean isForViewType(@NonNull List<Marker> items, int position) {
        return items.get(position) instanceof SkuItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SkuViewHolder(parent);
    }

    /**
     * Field-by-field copy from CarInfo; trackingId and showTopLine are not set here and keep their
     * defaults until the caller assigns them.
     */
    public static SkuItem toSkuItem(CarInfo carInfo) {
        SkuItem skuItem = new SkuItem();
        // The integer flag counts as a picture only when it equals exactly 1; any other value, 0
        // included, hides the photo badge.
        skuItem.hasPicture = carInfo.hasPicture == 1;
        skuItem.inAty = carInfo.isInAty();
        skuItem.skuId = carInfo.skuId;
        skuItem.detailUrl = carInfo.detailUrl;
        skuItem.title = carInfo.title;
        skuItem.price = carInfo.price;
        skuItem.configPrice = carInfo.configPrice;
        skuItem.standard = carInfo.standard;
        skuItem.carType = carInfo.carType;
        skuItem.propertyList = carInfo.searchResultHead;
        skuItem.merchantName = carInfo.merchantName;
        skuItem.dealOrderCount = carInfo.dealOrderCount;
        skuItem.corpTagIcons = carInfo.corpTagIcons;
        skuItem.modify = carInfo.modify;
        return skuItem;
    }

    public static class SkuItem implements Marker {
        public boolean hasPicture;
        public boolean inAty;
        public Long skuId;
        public String detailUrl;
        public String title;
        public String price;
        public String configPrice;
        public String standard;
        public String carType;
        public List<SearchHeader> propertyList;
        public String merchantName;
        public int dealOrderCount;
        public List<String> corpTagIcons;
        public String modify;
        /**
         * Passed to EventTracker on every tap; toSkuItem leaves it null.
         */
        public String trackingId;

        public boolean showTopLine; // 是否显示顶部分割线
    }

    /**
     * Typed holder whose setData does all the per-row formatting, and bindViewHolder only adds the
     * click handling.
     */
    static class SkuViewHolder extends BaseViewHolder<SkuItem> {
        TextView photoView;
        TextView titleView;
        TextView priceView;
        TextView carTypeView;
        TextView guidePriceView;
        TextView propertiesView;
        TextView merchantView;
        TextView tradeCountView;
        LinearLayout merchantTagLayout;
        View topLine;

        SkuViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_model_sku);

            photoView = itemView.findViewById(R.id.iv_photo_real);
            titleView = itemView.findViewById(R.id.tv_title);
            priceView = itemView.findViewById(R.id.tv_price);
            carTypeView = itemView.findViewById(R.id.tv_car_type);
            guidePriceView = itemView.findViewById(R.id.tv_guide_price);
            propertiesView = itemView.findViewById(R.id.tv_properties);
            merchantView = itemView.findViewById(R.id.tv_merchant);
            tradeCountView = itemView.findViewById(R.id.tv_trade_count);
            merchantTagLayout = itemView.findViewById(R.id.layout_merchant_tag);
            topLine = itemView.findViewById(R.id.top_line);
        }

        @Override
        public void setData(SkuItem data) {
            // photoView is a TextView marker that is shown or hidden according to hasPicture.
            if (data.hasPicture) {
                photoView.setVisibility(View.VISIBLE);
            } else {
                photoView.setVisibility(View.GONE);
            }

            titleView.setText(data.title);
            // Styling applies only to a price that ends in 万 and has at least one character before
            // it; for example "23.8万" becomes bold "23.8" plus a 万 at relative size 0.765, while
            // "万" alone or "面议" are shown as plain text.
            if (!TextUtils.isEmpty(data.price) && data.price.endsWith("万") && data.price.length() > 1) {
                SpannableStringBuilder priceBuilder = SpanUtils.from(data.price.substring(0, data.price.length() - 1))
                        .setBold()
                        .append("万")
                        .setRelativeSize(0.765f)
                        .build();
                priceView.setText(priceBuilder);
            } else {
                priceView.setText(data.price);
            }
            guidePriceView.setText(data.configPrice);

            // Standard and car type are joined with no separator, and either one is skipped when
            // empty; for example "国六" and "中规" give "国六中规".
            StringBuilder carTypeBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(data.standard)) {
                carTypeBuilder.append(data.standard);
            }
            if (!TextUtils.isEmpty(data.carType)) {
                carTypeBuilder.append(data.carType);
            }
            carTypeView.setText(carTypeBuilder.toString());

            // A null or empty propertyList hides the properties line.
            if (data.propertyList != null && data.propertyList.size() > 0) {
                StringBuilder propertiesBuilder = new StringBuilder();
                for (int index = 0; index < data.propertyList.size(); index++) {
                    SearchHeader property = data.propertyList.get(index);
                    // showType 显示类型 0 只显示属性值 1 属性名+属性值
                    if (property.mShowType != null && property.mShowType == 1) {
                        // For example, showType 1 with name "颜色" and value "白" appends "颜色:白",
                        // while showType 0 appends only "白".
                        propertiesBuilder.append(property.mProperName).append(":").append(property.mValueName);
                    }
                    if (property.mShowType != null && property.mShowType == 0) {
                        propertiesBuilder.append(property.mValueName);
                    }
                    // The separator depends only on the index, so " | " goes after every entry
                    // except the last, including entries whose showType is neither 0 nor 1 and
                    // which add no text themselves.
                    if (index < data.propertyList.size() - 1) {
                        propertiesBuilder.append(" | ");
                    }
                }

                // The line is shown only if the loop produced some text; for example a single
                // entry with null showType leaves it empty and hidden.
                if (!TextUtils.isEmpty(propertiesBuilder.toString())) {
                    propertiesView.setVisibility(View.VISIBLE);
                    propertiesView.setText(propertiesBuilder.toString());
                } else {
                    propertiesView.setVisibility(View.GONE);
                }

            } else {
                propertiesView.setVisibility(View.GONE);
            }

            merchantView.setText(data.merchantName);

            // The deal count is shown only when positive; for example 12 gives " | 成交12笔" next to
            // the merchant name.
            if (data.dealOrderCount > 0) {
                tradeCountView.setVisibility(View.VISIBLE);
                tradeCountView.setText(String.format(" | 成交%s笔", String.valueOf(data.dealOrderCount)));
            } else {
                tradeCountView.setVisibility(View.GONE);
            }

            //是否添加标识图标
            if (data.corpTagIcons != null && data.corpTagIcons.size() > 0) {
                // Tags are rebuilt on every bind, and the else branch clears icons left from a
                // reused holder when this item has none.
                addMerchantTags(merchantTagLayout, data.corpTagIcons);
            } else {
                merchantTagLayout.removeAllViews();
            }

            // showTopLine is never set by toSkuItem, so the divider stays hidden unless the caller
            // turns it on.
            if (data.showTopLine){
                topLine.setVisibility(View.VISIBLE);
            } else {
                topLine.setVisibility(View.GONE);
            }
        }

        /**
         * Clears the layout and then appends one 15dp square ImageView per tag URL in list order,
         * each 2.5dp from the previous one and stretched with FIT_XY.
         */
        private void addMerchantTags(LinearLayout tagLayout, List<String> tags) {
            tagLayout.removeAllViews();
            for (int index = 0; index < tags.size(); index++) {
                ImageView tagView = new ImageView(getContext());
                LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(15f), DensityUtils.dpToPx(15f));
                tagParams.leftMargin = DensityUtils.dpToPx(2.5f);
                tagView.setScaleType(ImageView.ScaleType.FIT_XY);
                tagLayout.addView(tagView, tagParams);
                // White is shown as the placeholder until the tag icon loads.
                ImageLoader2.loadWithPlaceholder(getContext(), tags.get(index), R.color.white, tagView);
            }
        }
    }
}
