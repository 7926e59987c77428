/*
 * Builds the header row for an individual seller as an EasyRecyclerView item view, filling it from
 * the creator inside a MerchantSearchResponse. onCreateView inflates and caches the child views,
 * and onBindView fills them and rebuilds the tag grid on every call. A tap on contact dials the
 * creator's phone, and a tap on resource opens the creator's business-card images in
 * ImageViewerActivity. The views are cached only by onCreateView, so it must run before binding or
 * clicks.
 */
package com.lorrenix.bentley.source.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.entry.domain.model.Tag;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.response.MerchantSearchResponse;

public class SellerPersonDetailTitle implements View.OnClickListener, RecyclerArrayAdapter.ItemView {
    /**
     * Cached in onCreateView and null before it; payment_count holds the trade summary text.
     */
    private ImageView icon;
    private TextView name;
    private TextView address;
    private TextView carNum;
    private TextView resource;
    private TextView contact;
    private TextView paymentCount;
    private LinearLayout tradeArea;

    private Context context;
    private MerchantSearchResponse response;
    /**
     * Public so the hosting screen can reach the header's top block; assigned only in
     * onCreateView.
     */
    public ViewGroup titleTop;
    private GridLayout tagLayout;
    /**
     * Keeps the response object itself, so field changes show on the next bind.
     */
    public SellerPersonDetailTitle(Context context, MerchantSearchResponse response) {
        this.context = context;
        this.response = response;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.source_activity_seller_person_detail_title, parent, false);
        icon = (ImageView) v.findViewById(R.id.icon);
        name = (TextView) v.findViewById(R.id.name);
        address = (TextView) v.findViewById(R.id.address);
        tagLayout = (GridLayout) v.findViewById(R.id.tag_layout);
        carNum = (TextView) v.findViewById(R.id.car_num);
        titleTop = (ViewGroup) v.findViewById(R.id.title_top);
        contact = (TextView) v.findViewById(R.id.contact);
        paymentCount = (TextView) v.findViewById(R.id.payment_count);
        resource = (TextView) v.findViewById(R.id.resource);
        tradeArea = (LinearLayout) v.findViewById(R.id.trade_area);

        // One listener serves both views, and onClick tells them apart by id.
        contact.setOnClickListener(this);
        resource.setOnClickListener(this);
        return v;
    }

    @Override
    public void onBindView(View headerView) {
        // All header text is read from response.creator, so creator must be non-null before
        // binding. The address line shows the creator's corporate name.
        ImageLoader2.loadWithPlaceholder(context, response.creator.mCreatorImg, R.drawable.icon_sale_empty, icon);
        name.setText(response.creator.mCreatorName);
        address.setText(response.creator.mCreatorCorpName);
        resource.setText("查看名片");
        // The total goes into the car-count string resource as a String argument.
        carNum.setText(context.getResources().getString(R.string.source_car_num, String.valueOf(response.total)));

        // The trade summary is chosen by count. For example, dealOrderCount 2 and dealCarCount 0
        // shows only "成交量:   2笔". dealOrderCount 0 and dealCarCount 4 shows only the car text.
        // Both at zero or below hides tradeArea.
        if (response.dealOrderCount > 0) {
            tradeArea.setVisibility(View.VISIBLE);
            paymentCount.setText("成交量: " + "  " + response.dealOrderCount + "笔");
            if (response.dealCarCount > 0) {
                paymentCount.append("  " + " 成交车辆: " + "  " + response.dealCarCount + "台");
            }
        } else if (response.dealCarCount > 0) {
            tradeArea.setVisibility(View.VISIBLE);
            paymentCount.setText("成交车辆: " + "  " + response.dealCarCount + "台");
        } else {
            tradeArea.setVisibility(View.GONE);
        }
        if (response != null && response.tags != null && response.tags.size() > 0) {
            // Clearing first stops tags from an earlier bind of this header from staying in the
            // grid.
            tagLayout.removeAllViews();
            tagLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < response.tags.size(); i++) {
                Tag tag = response.tags.get(i);
                // final so the image callback can attach the icon after the bitmap loads.
                final TextView tagView = new TextView(context);
                tagView.setCompoundDrawablePadding(DensityUtils.dpToPx(6));
                tagView.setGravity(Gravity.CENTER_VERTICAL);
                // Until the bitmap arrives, the tag shows only its name. Then the icon is set at
                // the left with 15dp square bounds.
                ImageLoader2.loadBitmap(context, tag.tagUrl, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                        Drawable drawable = new BitmapDrawable(context.getResources(), resource);
                        // Bounds are required because setCompoundDrawables draws at the drawable's
                        // own bounds, which are zero by default.
                        drawable.setBounds(0, 0, DensityUtils.dpToPx(15), DensityUtils.dpToPx(15));
                        tagView.setCompoundDrawables(drawable, null, null, null);
                    }
                });
                tagView.setText(tag.tagName);
                // The extra 30dp of right padding separates tags in the grid, and index i keeps
                // them in list order.
                tagView.setPadding(DensityUtils.dpToPx(7.5f), DensityUtils.dpToPx(7.5f), DensityUtils.dpToPx(30), DensityUtils.dpToPx(7.5f));
                tagLayout.addView(tagView, i);

                ImageView imageView = new ImageView(context);
                ImageLoader2.load(context, tag.tagUrl, imageView);

            }

        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on contact comes from the resource view, the only other view wired
        // to this listener.
        if (v.getId() == R.id.contact) {
            // Only null is checked here, so an empty string is still passed to dial. With a null
            // phone the tap does nothing and shows no message.
            if (response.creator.mCreatorPhone != null) {
                PhoneUtils.dial(context, response.creator.mCreatorPhone);
            }
        } else {
            // TextUtils.isEmpty covers both null and "", so either case shows the toast.
            if (TextUtils.isEmpty(response.creator.mVisitingCardImgs)) {
                ToastUtils.show("该用户还未上传名片");
            } else {
                Intent intent = new Intent(context, ImageViewerActivity.class);
                // All card images go over as one string extra; extraIsWater is set to false.
                intent.putExtra(ImageViewerActivity.extraUrlsStr, response.creator.mVisitingCardImgs);
                intent.putExtra(ImageViewerActivity.extraIsWater, false);
                context.startActivity(intent);
            }
        }
    }
}
