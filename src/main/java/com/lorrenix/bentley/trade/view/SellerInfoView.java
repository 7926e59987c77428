/*
 * Shows the other party of an order: avatar, a call button, a labeled name row and an optional
 * company row, each followed by tag icons loaded from URLs. bind stores the role flag and the info
 * and calls render, which rebuilds both rows from scratch, so repeated binds replace rather than
 * append. A null info is ignored and whatever was shown before stays.
 */
package com.lorrenix.bentley.trade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.entry.domian.EnsureOrderDetail;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

/**
 * 卖家信息view
 */

public class SellerInfoView extends LinearLayout {
    private ImageView avatarView;
    private ImageView callView;
    private LinearLayout personLayout;
    private LinearLayout companyLayout;
    /**
     * Picks the label prefix in the name row: the seller label when true, the buyer label when
     * false.
     */
    private boolean isSeller;
    private EnsureOrderDetail.SellerInfo sellerInfo;

    public SellerInfoView(Context context) {
        super(context);
        init(context);
    }

    public SellerInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SellerInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and keeps the four children render needs; every
     * constructor calls it.
     */
    public void init(Context context) {
        inflate(context, R.layout.trade_view_seller_info, this);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        callView = (ImageView) findViewById(R.id.btn_call);
        personLayout = (LinearLayout) findViewById(R.id.layout_person);
        companyLayout = (LinearLayout) findViewById(R.id.layout_company);
    }

    /**
     * State and views change only for non-null info; with null both keep their previous values.
     */
    public void bind(boolean isSeller, EnsureOrderDetail.SellerInfo sellerInfo) {
        if (sellerInfo != null) {
            this.isSeller = isSeller;
            this.sellerInfo = sellerInfo;
            render();
        }
    }

    private void render() {
        ImageLoader2.load(getContext(), sellerInfo.mSaleIcon, R.drawable.default_avatar, avatarView);
        // The handler reads sellerInfo when clicked, so it dials the phone number from the latest
        // bind.
        callView.setOnClickListener(view -> PhoneUtils.dial(getContext(), sellerInfo.mSalePhone));

        // Cleared first so a second render doesn't stack duplicate name rows or tag icons.
        personLayout.removeAllViews();
        TextView personView = new TextView(getContext());
        personView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_888888));
        personView.setTextSize(13);
        personView.setText(SpanUtils.from(isSeller ? "卖家：" : "买家：").append(sellerInfo.mSaleName)
                .setForegroundColor(ContextCompat.getColor(getContext(), R.color.black_373737))
                .build());
        // Name text comes first in the row, its tag icons follow at 14dp.
        personLayout.addView(personView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addTagIcons(personLayout, sellerInfo.mSaleTags, 14);

        companyLayout.removeAllViews();
        // The company row shows only for a non-empty partner name, with 12sp text and 13dp tag
        // icons; it was already cleared above, so hiding it leaves no stale children.
        if (StringUtils.isEmpty(sellerInfo.mPartnerName)) {
            companyLayout.setVisibility(GONE);
        } else {
            companyLayout.setVisibility(VISIBLE);
            TextView companyView = new TextView(getContext());
            companyView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_888888));
            companyView.setTextSize(12);
            companyView.setText(sellerInfo.mPartnerName);
            companyLayout.addView(companyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            addTagIcons(companyLayout, sellerInfo.mSellerTags, 13);
        }

    }

    /**
     * Appends one square image per URL after whatever the layout already holds; a null list adds
     * nothing. Each icon is iconSize dp on each side with a 2.5dp left margin and FIT_XY scaling,
     * so images are stretched to the square; e.g. iconSize 14 gives 14dp squares spaced 2.5dp
     * apart.
     */
    private void addTagIcons(LinearLayout layout, List<String> tagUrls, int iconSize) {
        if (tagUrls != null) {
            for (int i = 0; i < tagUrls.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams iconParams =
                        new LinearLayout.LayoutParams(DensityUtils.dpToPx(iconSize), DensityUtils.dpToPx(iconSize));
                iconParams.leftMargin = DensityUtils.dpToPx(2.5f);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                layout.addView(imageView, iconParams);
                // The view is added before its image load starts, so icon order follows the list
                // whenever each image arrives.
                ImageLoader2.load(getContext(), tagUrls.get(i), imageView);
            }
        }
    }
}
