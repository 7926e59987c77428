/*
 * Builds the header row of a merchant's listing as an item view for an EasyRecyclerView
 * RecyclerArrayAdapter. onCreateView inflates the layout and caches its child views in fields, and
 * onBindView later fills them from the SellerMerchantInfoResponse given to the constructor. The
 * contact and resource views both send clicks to this object's onClick, which either opens the
 * contact list screen or opens the merchant's resource page through the browser module.
 * onCreateView must run before onBindView or onClick, because both use the cached views.
 */
package com.lorrenix.bentley.source.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.network.ApiUrls;
import com.lorrenix.bentley.entry.domain.model.Tag;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.SellerPhoneActivity;
import com.lorrenix.bentley.source.data.response.SellerMerchantInfoResponse;

/**
 * 添加卖家、车辆信息 title
 */
public class SellerDetailTitle implements View.OnClickListener, RecyclerArrayAdapter.ItemView {
    /**
     * Child views are looked up once in onCreateView and reused on every bind; they stay null
     * until then.
     */
    private ImageView icon;
    private TextView name;
    private TextView address;
    private TextView carNum;
    private TextView resource;
    private TextView contact;
    private TextView tradeCount;
    private LinearLayout tradeArea;

    private Context context;
    private SellerMerchantInfoResponse response;
    private int sourceType;

    /**
     * Public so the hosting screen can reach the top block of the header; it is assigned only in
     * onCreateView.
     */
    public ViewGroup titleTop;
    private GridLayout tagLayout;

    /**
     * The response object itself is kept, not a copy, so changes to its fields show on the next
     * onBindView or click.
     */
    public SellerDetailTitle(Context context, SellerMerchantInfoResponse response, int sourceType) {
        this.context = context;
        this.response = response;
        this.sourceType = sourceType;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // attachToRoot is false because the adapter attaches the returned view itself; parent is
        // still passed so the root's layout params are resolved.
        View v = LayoutInflater.from(context).inflate(R.layout.source_activity_seller_detail_title, parent, false);
        titleTop = (ViewGroup) v.findViewById(R.id.title_top);
        icon = (ImageView) v.findViewById(R.id.icon);
        name = (TextView) v.findViewById(R.id.name);
        address = (TextView) v.findViewById(R.id.address);
        tagLayout = (GridLayout) v.findViewById(R.id.tag_layout);
        carNum = (TextView) v.findViewById(R.id.car_num);
        contact = (TextView) v.findViewById(R.id.contact);
        tradeCount = (TextView) v.findViewById(R.id.tv_trade_count);
        tradeArea = (LinearLayout) v.findViewById(R.id.trade_area);
        resource = (TextView) v.findViewById(R.id.resource);

        // Both clickable views share this listener, and onClick tells them apart by view id.
        contact.setOnClickListener(this);
        resource.setOnClickListener(this);
        return v;
    }

    @Override
    public void onBindView(View headerView) {
        ImageLoader2.loadWithPlaceholder(context, response.merchantLogo, R.drawable.icon_sale_empty, icon);
        name.setText(response.merchantName);
        address.setText(response.address);
        resource.setText("查看资源表");
        // The total is converted to a String and passed as the format argument of the car-count
        // string resource.
        carNum.setText(context.getResources().getString(R.string.source_car_num, String.valueOf(response.total)));
        // The trade line has three cases. With dealOrderCount 3 and dealCarCount 5 it reads "成交量:
        // 3笔" followed by "   成交车辆:   5台". With dealOrderCount 0 and dealCarCount 2 it shows only
        // the car part. With both at zero or below, the area is hidden.
        if (response.dealOrderCount > 0) {
            tradeArea.setVisibility(View.VISIBLE);
            tradeCount.setText("成交量: " + "  " + response.dealOrderCount + "笔");
            if (response.dealCarCount > 0) {
                tradeCount.append("  " + " 成交车辆: " + "  " + response.dealCarCount + "台");
            }
        } else if (response.dealCarCount > 0) {
            tradeArea.setVisibility(View.VISIBLE);
            tradeCount.setText("成交车辆: " + "  " + response.dealCarCount + "台");
        } else {
            tradeArea.setVisibility(View.GONE);
        }
        // The tag grid is rebuilt on each bind, and removeAllViews drops the views of an earlier
        // bind so tags don't pile up when the header is rebound.
        if (response != null && response.tags != null && response.tags.size() > 0) {
            tagLayout.removeAllViews();
            tagLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < response.tags.size(); i++) {
                Tag tag = response.tags.get(i);
                // Each tag is a plain TextView. It is final so the async image callback below can
                // set its icon.
                final TextView tagView = new TextView(context);
                tagView.setCompoundDrawablePadding(DensityUtils.dpToPx(6));
                tagView.setGravity(Gravity.CENTER_VERTICAL);
                // The icon arrives asynchronously, so the tag shows text only until
                // onResourceReady fires; then a 15dp square icon is placed left of the text with a
                // 6dp gap.
                ImageLoader2.loadBitmap(context, tag.tagUrl, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                        Drawable drawable = new BitmapDrawable(context.getResources(), resource);
                        // setCompoundDrawables uses the drawable's own bounds, which default to
                        // zero size, so setBounds must come first or nothing would be drawn.
                        drawable.setBounds(0, 0, DensityUtils.dpToPx(15), DensityUtils.dpToPx(15));
                        tagView.setCompoundDrawables(drawable, null, null, null);
                    }
                });
                tagView.setText(tag.tagName);
                // A right padding of 30dp, against 7.5dp on the other sides, is what spaces
                // neighbouring tags apart in the grid.
                tagView.setPadding(DensityUtils.dpToPx(7.5f), DensityUtils.dpToPx(7.5f), DensityUtils.dpToPx(30), DensityUtils.dpToPx(7.5f));
                // Inserting at index i keeps the tags in list order.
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
        // Any other view is handled as the resource view, since only these two views carry this
        // listener.
        if (v.getId() == R.id.contact) {
            // With no contacts a toast is shown instead of opening an empty contact list.
            if (response != null && response.contracts != null && response.contracts.size() > 0) {
                Intent intent = SellerPhoneActivity.newIntent(context, response.contracts);
                context.startActivity(intent);
            } else {
                ToastUtils.show("暂无联系人");
            }

        } else {
            try {
                // The merchantId is appended to a relative path that ApiUrls resolves. If the
                // browser module isn't assembled, the exception is only printed and the tap does
                // nothing.
                ModuleLocator.getBrowserModule().openUrl(context, ApiUrls.resolveApiUrl("app/resource/" + response.merchantId));
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
            }
        }
    }
}
