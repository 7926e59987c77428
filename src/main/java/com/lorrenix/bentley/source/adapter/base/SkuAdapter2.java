/*
 * Binds plain SKU rows in a RecyclerView delegate setup. isForViewType accepts SkuItem but rejects
 * its ActiveSkuItem subtype, which ActiveSkuAdapter handles. onBindItem fills the holder, then
 * sets a click that opens either a web page or the native detail screen and afterwards reports the
 * item to an optional listener. The holder's setData formats the price, toggles optional views and
 * limits the merchant name width from the measured widths of its neighbours.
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
import com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;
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
 * Sku Adapter
 *
 */

public class SkuAdapter2 extends ActivityAdapterDelegate {
    /**
     * Called with the clicked item after navigation for that click has started.
     */
    public interface OnBurySendListener{
        void onBurySend(SkuItem item);
    }

    /**
     * Null means clicks navigate without reporting.
     */
    private OnBurySendListener burySendListener;
    public void setOnBurySendListener(OnBurySendListener burySendListener) {
        this.burySendListener = burySendListener;
    }

    public SkuAdapter2(Activity context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull List<AdapterItem> items, int position) {
        // ActiveSkuItem extends SkuItem, so without the exclusion this delegate would also claim
        // activity rows.
        if (items.get(position) instanceof SkuItem && !(items.get(position) instanceof ActiveSkuAdapter.ActiveSkuItem)) {
            return true;
        }
        return false;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SkuViewHolder(parent);
    }

    @Override
    public void onBindItem(@NonNull List<AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        // The cast relies on isForViewType having accepted this position.
        final SkuItem item = (SkuItem) items.get(position);
        final SkuViewHolder skuViewHolder = ((SkuViewHolder) holder);
        skuViewHolder.setData(item);
        skuViewHolder.itemView.setOnClickListener((v) -> {
            // The web page opens only when the item is in an activity and has a non-blank URL; in
            // every other case the native detail screen opens by skuId.
            if(item.inAty && StringUtils.isNotBlank(item.detailUrl)) {
                WebLauncher.open(getContext(),item.detailUrl);
            } else {
                Intent intent = DetailSkuActivity.createIntent(getContext(), item.skuId);
                getContext().startActivity(intent);
            }
            if(burySendListener != null) {
                burySendListener.onBurySend(item);
            }
        });
    }

    /**
     * Row data shared with ActiveSkuItem. The weight is exposed through WeightedItem.
     */
    public static class SkuItem implements WeightedItem {

        public Long skuId;

        /**
         * The converters set 1000 for search results and 999 for items built from car details.
         */
        public int weight;

        /**
         * Controls the real-photo badge.
         */
        public boolean hasPicture;

        /**
         * Together with detailUrl, decides where a click navigates.
         */
        public boolean inAty;

        public String detailUrl;

        /**
         * 车型标题
         */
        public String title;

        /**
         * 车型价格
         **/
        public String price;

        /**
         * 车型指导价格
         **/
        public String guidePrice;

        /**
         * 车型配置价格
         **/
        public String configPrice;

        /**
         * 车型规格
         **/
        public String spec;

        /**
         * 车型推荐标签是否显示
         **/
        public boolean recommended;

        /**
         * 车型话术属性信息
         **/
        public String properties;

        /**
         * 商家名称
         **/
        public String merchantName;

        /**
         * 商家成交数
         **/
        public String tradeCount;

        /**
         * 商家标签
         * <p>
         * icon1, icon2 ...
         */
        public List<String> tagIcons;

        /**
         * 时间描述
         */
        public String time;

        /**
         * Returns the stored weight unchanged.
         */
        @Override
        public int getIndexWeight() {
            return weight;
        }
    }

    /**
     * Finds every child view once, at construction, and reuses them across binds.
     */
    private static class SkuViewHolder extends BaseViewHolder<SkuItem> {

        /**
         * The photo badge is a TextView that is only shown or hidden here.
         */
        private TextView photoView = itemView.findViewById(R.id.iv_photo_real);

        private TextView titleView = itemView.findViewById(R.id.tv_title);

        private TextView priceView = itemView.findViewById(R.id.tv_price);

        private TextView carTypeView = itemView.findViewById(R.id.tv_car_type);

        private TextView guidePriceView = itemView.findViewById(R.id.tv_guide_price);

        private TextView recommendTagView = itemView.findViewById(R.id.tv_recommend_tag);

        private TextView propertiesView = itemView.findViewById(R.id.tv_properties);

        private TextView configureView = itemView.findViewById(R.id.tv_configure);

        private TextView merchantView = itemView.findViewById(R.id.tv_merchant);

        private TextView tradeCountView = itemView.findViewById(R.id.tv_trade_count);

        private TextView timeView = itemView.findViewById(R.id.tv_time);

        private LinearLayout merchantTagLayout = itemView.findViewById(R.id.layout_merchant_tag);

        SkuViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_sku2);
        }

        /**
         * data 不能为空
         *
         * @param data
         */
        @Override
        public void setData(SkuItem data) {
            if (data.hasPicture) {
                photoView.setVisibility(View.VISIBLE);
            } else {
                photoView.setVisibility(View.GONE);
            }
            titleView.setText(data.title);
            // For "25万", "25" keeps full size and "万" is drawn at about 0.71 of it. Values without
            // the suffix, and a bare "万", are set as plain text.
            if(!TextUtils.isEmpty(data.price) && data.price.endsWith("万") && data.price.length() > 1) {
                SpannableStringBuilder priceSb = SpanUtils.from(data.price.substring(0, data.price.length() - 1))
                        .append("万")
                        .setRelativeSize(0.7058823529411764f)
                        .build();
                priceView.setText(priceSb);
            } else {
                priceView.setText(data.price);
            }
            guidePriceView.setText(data.guidePrice);
            // The configure line is hidden when configPrice is empty, so its previous text can
            // stay behind while hidden.
            if (!TextUtils.isEmpty(data.configPrice)) {
                configureView.setText(data.configPrice);
                configureView.setVisibility(View.VISIBLE);
            } else {
                configureView.setVisibility(View.GONE);
            }
            carTypeView.setText(data.spec);
            propertiesView.setText(data.properties);
            // The merchant name passes through maskPhone before it is displayed.
            merchantView.setText(SessionHelper.maskPhone(data.merchantName));
            recommendTagView.setVisibility(data.recommended ? View.VISIBLE : View.GONE);
            if (StringUtils.isNotBlank(data.tradeCount)) {
                tradeCountView.setVisibility(View.VISIBLE);
                tradeCountView.setText(" | " + data.tradeCount);
            } else {
                tradeCountView.setVisibility(View.GONE);
            }
            // Null or empty clears the layout, so a recycled row drops the previous row's icons.
            if (data.tagIcons != null && data.tagIcons.size() > 0) {
                addTagIcons(merchantTagLayout, data.tagIcons);
            } else {
                merchantTagLayout.removeAllViews();
            }
            timeView.setText(data.time);
            // 17.5dp per icon is the 15dp size plus the 2.5dp margin; a null list counts as 0.
            float tagIconsWidth = data.tagIcons == null ? 0 : DensityUtils.dpToPx(17.5f) * data.tagIcons.size();
            float tradeCountWidth = WidgetHelper.measureTextWidth(tradeCountView);
            float timeWidth = WidgetHelper.measureTextWidth(timeView);
            // Screen width minus 15dp on each side. For example, with 2 icons the merchant name
            // loses 35dp plus the measured trade count and time widths.
            float screenWidth = ScreenUtil.getScreenWidth(getContext()) - DensityUtils.dpToPx(15f) * 2;
            merchantView.setMaxWidth((int)(screenWidth - tradeCountWidth - tagIconsWidth - timeWidth));
        }

        /**
         * Rebuilds the icon row from scratch: each URL gets a 15x15dp FIT_XY image with a 2.5dp
         * left margin and a white placeholder.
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
