/*
 * Binds highlighted SKU rows (ActiveSkuItem) in a delegate-based RecyclerView list and routes
 * their taps. The list asks isForViewType whether a row belongs here, onCreateViewHolder inflates
 * the row layout, and bindViewHolder fills it through ActiveSkuViewHolder.setData and sets a click
 * handler. A tap opens linkUrl in the web launcher, or the SKU detail screen when linkUrl is
 * empty, then reports the item to the optional BurySendListener. setData writes every view on each
 * bind, including visibility and cleared tag icons, so recycled holders never keep the previous
 * row's content. It also caps the merchant name width from the measured widths of its neighbours
 * on the same line.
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
public class ActiveSkuAdapter2 extends ActivityDelegate {

    /**
     * Optional tap callback; when it is null, taps still navigate but nothing is reported.
     */
    private BurySendListener listener;

    /**
     * The constructor is protected, so only this package or a subclass can create the adapter.
     */
    protected ActiveSkuAdapter2(Activity activity) {
        super(activity);
    }

    public void setOnBurySendListener(BurySendListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindViewHolder(@NonNull List<Marker> data, int position, @NonNull RecyclerView.ViewHolder holder) {
        // These casts hold because the list only routes rows to this delegate when isForViewType
        // returned true, that is, for ActiveSkuItem.
        ActiveSkuItem item = (ActiveSkuItem) data.get(position);
        ActiveSkuViewHolder viewHolder = (ActiveSkuViewHolder) holder;
        viewHolder.setData(item);
        // A new click handler is set on every bind and captures this row's item, so a recycled
        // view always opens the item it currently shows. Unlike SkuAdapter3, only linkUrl decides
        // the target here; the inherited linkable flag is not read.
        viewHolder.itemView.setOnClickListener(v -> {
            if (TextUtils.isEmpty(item.linkUrl)) {
                Intent intent = DetailSkuActivity.createIntent(getContext(), item.skuId);
                getContext().startActivity(intent);
            } else {
                WebLauncher.open(getContext(), item.linkUrl);
            }
            // 埋点
            if (listener != null) {
                listener.onBurySend(item);
            }
        });
    }

    @Override
    protected boolean isForViewType(@NonNull List<Marker> data, int position) {
        return data.get(position) instanceof ActiveSkuItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ActiveSkuViewHolder(parent);
    }

    private static class ActiveSkuViewHolder extends BaseViewHolder<ActiveSkuItem> {

        private ImageView icon;
        private TextView title;
        private TextView price;
        private TextView guidePrice;
        private TextView description;
        private TextView merchant;
        private TextView tradeCount;
        private LinearLayout tagLayout;
        private TextView time;
        private TextView skuType;

        ActiveSkuViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_sku_active);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            price = itemView.findViewById(R.id.tv_price);
            guidePrice = itemView.findViewById(R.id.tv_guide_price);
            description = itemView.findViewById(R.id.tv_desc);
            merchant = itemView.findViewById(R.id.tv_merchant);
            tradeCount = itemView.findViewById(R.id.tv_trade_count);
            tagLayout = itemView.findViewById(R.id.layout_merchant_tag);
            time = itemView.findViewById(R.id.tv_time);
            skuType = itemView.findViewById(R.id.tv_sku_type);
        }

        @Override
        public void setData(ActiveSkuItem item) {
            float tradeCountLength = 0;
            float tagLength = 0;
            // When title2 is present it is shown first in orange, with the normal title appended
            // after it. Otherwise the plain title is used.
            if (StringUtils.isEmpty(item.title2)) {
                title.setText(item.title);
            } else {
                SpannableStringBuilder builder = SpanUtils.from(item.title2)
                        .setForegroundColor(ContextCompat.getColor(getContext(), R.color.orange_FF8903))
                        .append(item.title)
                        .build();
                title.setText(builder);
            }
            skuType.setText(item.typeText);
            // typeColor must be bare hex digits, because "#" is prefixed here. For example, FF8903
            // becomes #FF8903. Color.parseColor throws IllegalArgumentException for anything it
            // cannot parse, including a null typeColor, which turns into "#null".
            skuType.setTextColor(Color.parseColor("#"+item.typeColor));
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#00FFF4E5"), Color.parseColor("#" + item.typeColor)});
            // setAlpha takes 0–255, so 32 makes the whole gradient background faint behind the
            // type label text.
            gradientDrawable.setAlpha(32);
            skuType.setBackground(gradientDrawable);

            // For "12.5万", "12.5" keeps full size and "万" is appended at 12/17 of that size. The
            // length > 1 check sends a bare "万" down the plain path, so the span never starts from
            // an empty number.
            if (!TextUtils.isEmpty(item.price2) && (item.price2.endsWith("万") && item.price2.length() > 1)) {  // 价格前段单独显示
                SpannableStringBuilder builder = SpanUtils.from(item.price2.substring(0, item.price2.length() - 1))
                        .append("万")
                        .setRelativeSize(12f / 17f)
                        .build();
                price.setText(builder);
            } else {
                price.setText(item.price2);
            }
            guidePrice.setText(item.guidePrice);
            ImageLoader2.load(getContext(), item.imageUrl, icon);
            // Each property contributes "name:value" when mShowType is 1, only the value when it
            // is 0, and nothing otherwise. A tab-padded bar still follows every entry except the
            // last. Types 1, null, 0 therefore give "Color:White\t|\t\t|\tAuto". The emptiness
            // check counts separators as content, so the view hides only when no text at all was
            // appended.
            if (item.properties != null && item.properties.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < item.properties.size(); i++) {
                    SearchHeader searchHeader = item.properties.get(i);
                    if (searchHeader.mShowType != null && searchHeader.mShowType == 1) {
                        builder.append(searchHeader.mProperName);
                        builder.append(":");
                        builder.append(searchHeader.mValueName);
                    }
                    if (searchHeader.mShowType != null && searchHeader.mShowType == 0) {
                        builder.append(searchHeader.mValueName);
                    }
                    if (i < item.properties.size() - 1) {
                        builder.append("\t|\t");
                    }
                }
                if (!TextUtils.isEmpty(builder.toString())) {
                    description.setVisibility(View.VISIBLE);
                    description.setText(builder.toString());
                } else {
                    description.setVisibility(View.GONE);
                }
            } else {
                description.setVisibility(View.GONE);
            }
            merchant.setText(SessionHelper.maskPhone(item.merchantName));
            // The trade count is measured only after its text is set, so its width reflects the
            // real string. When the count is hidden its width stays 0.
            if (item.tradeCount > 0) {
                tradeCount.setVisibility(View.VISIBLE);
                tradeCount.setText(String.format(" | 成交%s笔", String.valueOf(item.tradeCount)));
                tradeCountLength = WidgetHelper.measureTextWidth(tradeCount);
            } else {
                tradeCount.setVisibility(View.GONE);
            }

            // Each tag icon takes 15dp plus a 2.5dp left margin, matching addTags. The else branch
            // clears icons left behind by a previously bound row.
            if (item.merchantTags != null && item.merchantTags.size() > 0) {
                addTags(tagLayout, item.merchantTags);
                tagLength = DensityUtils.dpToPx(15 + 2.5f) * item.merchantTags.size();
            } else {
                tagLayout.removeAllViews();
            }

            time.setText(item.time);
            float timeLength = WidgetHelper.measureTextWidth(time);
            // The merchant name may use the screen width minus 15dp on each side, less the trade
            // count, tag and time widths. At density 2 on a 720px screen, that is 720 − 60 = 660,
            // then 660 − 100 (trade) − 70 (two tags) − 120 (time) = 370px.
            float maxTextViewWidth = ScreenUtil.getScreenWidth(getContext()) - DensityUtils.dpToPx(15) * 2;
            merchant.setMaxWidth((int) (maxTextViewWidth - tradeCountLength - tagLength - timeLength));
        }

        private void addTags(LinearLayout layout, List<String> data) {
            // Clearing first keeps icons from piling up when a holder is rebound. Each icon is
            // 15dp square with a 2.5dp left margin; setData assumes exactly these sizes, so they
            // must change together.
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
     * Because this extends SkuItem, SkuAdapter3.isForViewType has to exclude it explicitly. This
     * adapter displays price2 and imageUrl rather than the inherited price.
     */
    public static class ActiveSkuItem extends SkuAdapter3.SkuItem implements Marker {
        public boolean highlighted;
        public String title2;  // 前段标题
        /**
         * Shown as the price in place of the inherited price field, with the same 万 suffix
         * handling.
         */
        public String price2;
        public String imageUrl;
        public String typeText;
        /**
         * Hex colour digits without a leading "#", used for both the label text and the gradient
         * end.
         */
        public String typeColor;
    }

    public interface BurySendListener {
        /**
         * Called once per tap, after navigation has been started.
         */
        void onBurySend(ActiveSkuItem item);
    }


}
