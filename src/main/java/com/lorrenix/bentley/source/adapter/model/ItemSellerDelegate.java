/*
 * Shows one related-seller row in a delegate-driven RecyclerView list. isForViewType claims the
 * positions that hold an ItemData, onCreateViewHolder inflates the seller layout, and
 * bindViewHolder hands the item to the holder's setData. setData fills in the name, the deal and
 * stock counts, the tag icons, the top divider and the side padding. It also sets two click
 * targets: the phone button records an event and then dials, and the whole row opens the seller
 * detail screen. Holders are recycled, so every bind resets each of these views rather than
 * relying on their earlier state.
 */
package com.lorrenix.bentley.source.adapter.model;

import android.app.Activity;
import android.content.Intent;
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
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.SellerDetailActivity;

import java.util.List;
import java.util.Locale;

/**
 * 相关车商条目：名称、认证图标、成交与在售数，电话咨询，点击进入车商详情
 */
public class ItemSellerDelegate extends ActivityDelegate {
    public ItemSellerDelegate(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<Marker> items, int position) {
        // This is an instanceof test, so a null entry at this position is not claimed by this
        // delegate.
        return items.get(position) instanceof ItemData;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ItemSellerHolder(parent);
    }

    @Override
    protected void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        ((ItemSellerHolder) holder).setData((ItemData) items.get(position));
    }

    /**
     * Plain row model that the screen code fills in; the holder reads each field directly on every
     * bind.
     */
    public static class ItemData implements Marker {
        public Long partnerId;
        public String partnerName;
        public List<String> corpTagIcons;
        public int carCount;
        public int orderCount;
        public String contactsPhone;
        public boolean edgePadding;
        public boolean showDivider;
        public String phoneTrackId;
    }

    public static class ItemSellerHolder extends BaseViewHolder<ItemData> {
        TextView nameText;
        LinearLayout tagLayout;
        TextView countText;
        View phoneButton;
        View topLine;

        public ItemSellerHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_item_seller);
            nameText = itemView.findViewById(R.id.tv_seller_name);
            tagLayout = itemView.findViewById(R.id.layout_seller_tag);
            countText = itemView.findViewById(R.id.tv_deal_count);
            phoneButton = itemView.findViewById(R.id.iv_seller_phone);
            topLine = itemView.findViewById(R.id.line_top);
        }

        @Override
        public void setData(ItemData data) {
            super.setData(data);
            nameText.setText(data.partnerName);
            // The counts go into a fixed template, so orderCount 12 and carCount 5 give "成交12笔 |
            // 在售车源5台"; the default locale decides which digits are used.
            countText.setText(String.format(Locale.getDefault(), "成交%d笔 | 在售车源%d台", data.orderCount, data.carCount));
            // A recycled holder still carries the icons of the row it showed before, so they are
            // cleared first; without this, icons would pile up across binds.
            tagLayout.removeAllViews();
            // A null icon list leaves the tag area empty instead of failing.
            if (data.corpTagIcons != null) {
                for (String icon : data.corpTagIcons) {
                    ImageView iv = new ImageView(getContext());
                    // Each icon gets a fixed 15dp square cell and is added in list order before
                    // its picture loads.
                    tagLayout.addView(iv, new LinearLayout.LayoutParams(DensityUtils.dpToPx(15), DensityUtils.dpToPx(15)));
                    ImageLoader2.load(getContext(), icon, iv);
                }
            }
            topLine.setVisibility(data.showDivider ? View.VISIBLE : View.GONE);
            // edgePadding adds 15dp on the left and right; top and bottom padding are always set
            // to 0.
            int padding = data.edgePadding ? DensityUtils.dpToPx(15.0F) : 0;
            itemView.setPadding(padding, 0, padding, 0);
            // The listener is replaced on every bind so that it captures this row's data and not
            // the data of a row the holder showed earlier.
            phoneButton.setOnClickListener(v -> {
                EventTracker.trackEvent(data.phoneTrackId);
                PhoneUtils.dial(getContext(), data.contactsPhone);
            });
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), SellerDetailActivity.class);
                // The detail screen has to read the same two keys, merchant_id and merchant_name.
                intent.putExtra("merchant_id", data.partnerId);
                intent.putExtra("merchant_name", data.partnerName);
                getContext().startActivity(intent);
            });
        }
    }
}
