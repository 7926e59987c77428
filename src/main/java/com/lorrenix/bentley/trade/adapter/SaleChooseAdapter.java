/*
 * Lists salespeople to choose from and reports a tapped entry to an OnSaleClickListener. Each row
 * holds two alternative layouts. An item with an empty mPartnerName uses the person layout; any
 * other uses the company layout, which also shows the partner name and a second tag row from
 * mSellerTags. addTags rebuilds the tag rows from lists of image URLs on every bind.
 */
package com.lorrenix.bentley.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.entry.domian.TradeInfo;

import java.util.List;

/**
 * 订单销售
 */
public class SaleChooseAdapter extends BaseRecyclerAdapter {
    /**
     * Read when a row is tapped, not when it is bound, so a listener set after binding still
     * receives clicks. While it is null, taps do nothing.
     */
    private OnSaleClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindSaleHolder((SaleHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createSaleHolder(parent, viewType);
    }

    public SaleChooseAdapter(Context context) {
        super(context);
    }

    public void setOnSaleClickListener(OnSaleClickListener l) {
        this.listener = l;
    }

    @NonNull
    public SaleHolder createSaleHolder(@NonNull ViewGroup parent, int viewType) {
        return new SaleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_item_select_salesman, parent, false));
    }

    public void bindSaleHolder(@NonNull SaleHolder holder, int position) {
        TradeInfo.SellerInfo item = (TradeInfo.SellerInfo) getItem(position);

        // TextUtils.isEmpty treats null and "" alike, so either picks the person layout. Only the
        // chosen layout is refreshed; the hidden one keeps old content that does not show.
        if (TextUtils.isEmpty(item.mPartnerName)) {
            // 个人销售
            holder.personLayout.setVisibility(View.VISIBLE);
            holder.companyLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.mSaleIcon)) {
                ImageLoader2.load(getContext(), item.mSaleIcon, holder.personIcon);
            } else {
                // Cleared rather than left alone, so a recycled row does not show a previous
                // salesperson's icon.
                holder.personIcon.setImageDrawable(null);
            }

            // Name and phone are joined with one space only when both are present, e.g. "A" and
            // "123" give "A 123". A phone without a name shows nothing.
            if (!TextUtils.isEmpty(item.mSaleName)) {
                if (!TextUtils.isEmpty(item.mSalePhone)) {
                    holder.personName.setText(String.format("%s %s", item.mSaleName, item.mSalePhone));
                } else {
                    holder.personName.setText(item.mSaleName);
                }
            } else {
                holder.personName.setText("");
            }

            // A null or empty tag list clears the container, because addTags is skipped and the
            // row might still hold tags from an earlier item.
            if (item.mSaleTags != null && item.mSaleTags.size() > 0) {
                addTags(holder.personTags, item.mSaleTags);
            } else {
                holder.personTags.removeAllViews();
            }
        } else {
            // 公司销售
            holder.personLayout.setVisibility(View.GONE);
            holder.companyLayout.setVisibility(View.VISIBLE);

            holder.companyAddress.setText(item.mPartnerName);
            if (!TextUtils.isEmpty(item.mSaleName)) {
                if (!TextUtils.isEmpty(item.mSalePhone)) {
                    holder.companyName.setText(String.format("%s %s", item.mSaleName, item.mSalePhone));
                } else {
                    holder.companyName.setText(item.mSaleName);
                }
            } else {
                holder.companyName.setText("");
            }

            if (!TextUtils.isEmpty(item.mSaleIcon)) {
                ImageLoader2.load(getContext(), item.mSaleIcon, holder.companyIcon);
            } else {
                holder.companyIcon.setImageDrawable(null);
            }

            if (item.mSaleTags != null && item.mSaleTags.size() > 0) {
                addTags(holder.companyTags, item.mSaleTags);
            } else {
                holder.companyTags.removeAllViews();
            }

            // The second tag row exists only in the company layout and comes from mSellerTags,
            // separate from the salesperson's mSaleTags.
            if (item.mSellerTags != null && item.mSellerTags.size() > 0) {
                addTags(holder.sellerTags, item.mSellerTags);
            } else {
                holder.sellerTags.removeAllViews();
            }
        }

        // 点击选择接口
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSaleClick(item);
            }
        });
    }

    /**
     * Replaces the container's children with one 15 by 15 dp ImageView per URL, each with a 2.5 dp
     * left margin and scaled with FIT_XY. Each image is loaded with R.color.white as its
     * placeholder. Three URLs give three images, 52.5 dp wide in all including margins.
     */
    private void addTags(LinearLayout container, List<String> tagUrls) {
        // Removing first keeps the child count equal to the list size when the holder is rebound.
        container.removeAllViews();

        for (int i = 0; i < tagUrls.size(); i++) {
            ImageView image = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(15.0f), DensityUtils.dpToPx(15.0f));
            params.leftMargin = DensityUtils.dpToPx(2.5f);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(image, params);

            String url = tagUrls.get(i);
            ImageLoader2.loadWithPlaceholder(getContext(), url, R.color.white, image);
        }
    }

    public interface OnSaleClickListener {
        void onSaleClick(TradeInfo.SellerInfo info);
    }

    /**
     * Holds both layouts' views. bindViews looks them all up once, and bindSaleHolder decides
     * which group is visible.
     */
    static class SaleHolder extends RecyclerView.ViewHolder {
        View personLayout;
        ImageView personIcon;
        TextView personName;
        LinearLayout personTags;

        View companyLayout;
        ImageView companyIcon;
        TextView companyName;
        LinearLayout companyTags;
        TextView companyAddress;
        LinearLayout sellerTags;

        SaleHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            companyLayout = view.findViewById(R.id.sale_layout_company);
            companyIcon = (ImageView) view.findViewById(R.id.sale_icon_company);
            companyName = (TextView) view.findViewById(R.id.sale_name_company);
            companyTags = (LinearLayout) view.findViewById(R.id.sale_tags_ll_company);
            companyAddress = (TextView) view.findViewById(R.id.sale_address_company);
            sellerTags = (LinearLayout) view.findViewById(R.id.saller_tags_ll_company);

            personLayout = view.findViewById(R.id.sale_layout_person);
            personIcon = (ImageView) view.findViewById(R.id.sale_icon_person);
            personName = (TextView) view.findViewById(R.id.sale_name_person);
            personTags = (LinearLayout) view.findViewById(R.id.sale_tags_ll_person);
        }
    }
}
