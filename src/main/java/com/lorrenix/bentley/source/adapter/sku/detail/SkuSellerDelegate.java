/*
 * Renders the seller card of a detail list for SellerDisplayItem entries. bindViewHolder fills in
 * the seller's name with its tag icons and either the deal counts or the company name. It also
 * shows an optional deposit notice with a tappable phrase and wires a tap on the card to the
 * seller detail screen. Holders are recycled, so every bind sets the visibility of each optional
 * view itself. Without that, the state of a previous item would stay on screen.
 */
package com.lorrenix.bentley.source.adapter.sku.detail;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.SellerDetailActivity;
import com.lorrenix.bentley.source.data.domain.sku.SellerDisplayItem;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

/**
 * 卖家信息 Delegate
 *
 */
public class SkuSellerDelegate extends ActivityDelegate {

    SkuSellerDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isForViewType(@NonNull List<Marker> items, int position) {
        // Only the runtime type decides the match, and the cast at the top of bindViewHolder
        // depends on this check.
        return items.get(position) instanceof SellerDisplayItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SellerViewHolder(parent);
    }

    @Override
    public void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        final SellerDisplayItem displayItem = (SellerDisplayItem) items.get(position);

        SellerViewHolder viewHolder = (SellerViewHolder) holder;
        // 设置商家描述
        if (displayItem.dealOrderCount == 0 && displayItem.dealCarCount == 0) {
            if (StringUtils.isNotBlank(displayItem.creatorCorpName)) {
                viewHolder.descView.setText(displayItem.creatorCorpName);
                viewHolder.descView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.descView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.descView.setText(String.format("成交量：%s笔  成交车辆：%s台", String.valueOf(displayItem.dealOrderCount), String.valueOf(displayItem.dealCarCount)));
            viewHolder.descView.setVisibility(View.VISIBLE);
        }

        //设置商家名字和标签
        float maxWidth = (ScreenUtil.getScreenWidth(getContext()) - DensityUtils.dpToPx(15) * 3);
        // The helper fits the name and the company tag icons into the name view and tag layout
        // within maxWidth. The raw creatorName goes through SessionHelper.maskPhone before it is
        // displayed.
        WidgetHelper.showLabelWithIcons(getContext(), maxWidth, viewHolder.nameView,
                viewHolder.tagLayout, SessionHelper.maskPhone(displayItem.creatorName), displayItem.corpTagIcons);

        // Both branches set the tip's visibility, so a recycled holder never keeps the notice of a
        // non-guaranteed seller.
        if (displayItem.guaranteed) {
            viewHolder.tipLayout.setVisibility(View.VISIBLE);
            SpannableStringBuilder ssb = SpanUtils.from("商家已预缴保证金，加入")
                    .append("买家保障计划")
                    .setClickSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // Calling super first keeps the span's default link styling, and only
                            // the colour is then replaced with the orange resource.
                            super.updateDrawState(ds);
                            ds.setColor(ContextCompat.getColor(getContext(), R.color.orange_FF8903));
                        }

                        @Override
                        public void onClick(@NonNull View widget) {
                            // The event is recorded before the web page opens, so each tap on the
                            // phrase is tracked even if opening fails.
                            EventTracker.trackEvent("sourcedetail_BuyerSecurityPlan_click");
                            WebLauncher.open(getContext(), "https://b.carsource" +
                                    ".example/easyActivity/activity.htm?easyActId=74&share=true&nohead=true");
                        }
                    })
                    .build();
            viewHolder.guaranteeTipView.setText(ssb);
            // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            // Without this line the phrase would be drawn in colour but would do nothing.
            viewHolder.guaranteeTipView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            viewHolder.tipLayout.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, so it always captures the item currently shown.
        // Visitors are sent to login, and when openLoginIfVisitor returns true the tap ends there
        // without tracking or navigation.
        viewHolder.sellerLayout.setOnClickListener(view -> {
            if (SessionHelper.openLoginIfVisitor(getContext())) {
                return;
            }
            EventTracker.trackEventWithContent("sourcedetail_CorporateDetail_click", String.valueOf(displayItem.creatorId));
            openSellerDetail(displayItem);
        });
    }

    /**
     * Builds an explicit intent with the source type, creator id and creator name under string
     * keys. Renaming a key here changes what the receiving screen gets.
     */
    private void openSellerDetail(SellerDisplayItem item) {
        Intent intent = new Intent(getContext(), SellerDetailActivity.class);
        intent.putExtra("source_type", item.sourceType);
        intent.putExtra("merchant_id", item.creatorId);
        intent.putExtra("merchant_name", item.creatorName);
        getContext().startActivity(intent);
    }

    /**
     * The fields look up their views in initializers. Those run after the super constructor has
     * inflated the layout, so itemView is already set.
     */
    private static class SellerViewHolder extends BaseViewHolder {
        private TextView nameView = (TextView) itemView.findViewById(R.id.tv_name);
        private LinearLayout tagLayout = (LinearLayout) itemView.findViewById(R.id.layout_tag);
        private TextView descView = (TextView) itemView.findViewById(R.id.tv_desc);
        private View tipLayout = itemView.findViewById(R.id.layout_tip);
        private TextView guaranteeTipView = (TextView) itemView.findViewById(R.id.tv_guarantee_tip);
        private View sellerLayout = itemView.findViewById(R.id.layout_seller);

        SellerViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_sku_seller);
        }
    }

}
