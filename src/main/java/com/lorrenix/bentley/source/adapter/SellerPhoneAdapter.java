/*
 * Shows a seller's contact list, one row per phone entry with name, number and portrait, and dials
 * the number when a row is tapped. The RecyclerView callbacks hand off to createPhoneHolder and
 * bindPhoneHolder. Binding casts each stored item to SellerMerchantInfoResponse.SellerPhone, so
 * only that type may be added to this adapter.
 */
package com.lorrenix.bentley.source.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.response.SellerMerchantInfoResponse;

public class SellerPhoneAdapter extends BaseRecyclerAdapter {

    public SellerPhoneAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createPhoneHolder is the only holder factory and viewType is
        // ignored.
        bindPhoneHolder((SellerPhoneViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPhoneHolder(parent, viewType);
    }

    @NonNull
    public SellerPhoneViewHolder createPhoneHolder(@NonNull ViewGroup parent, int viewType) {
        return new SellerPhoneViewHolder(parent, R.layout.source_item_seller_phone);
    }

    public void bindPhoneHolder(@NonNull SellerPhoneViewHolder holder, int i) {
        SellerMerchantInfoResponse.SellerPhone item = (SellerMerchantInfoResponse.SellerPhone) get(i);
        // The number is kept as the row's tag and read back inside the listener, so a recycled row
        // always dials the number of the item it was last bound to.
        holder.itemView.setTag(item.phone);
        holder.itemView.setOnClickListener(v -> PhoneUtils.dial(getContext(), (String) v.getTag()));
        holder.nameView.setText(item.name);
        holder.phoneView.setText(item.phone);
        // The generic user icon is passed to the loader as the placeholder for portraitImg.
        ImageLoader2.loadWithPlaceholder(getContext(), item.portraitImg, R.drawable.source_icon_user_normal, holder.iconView);
    }

    /**
     * Looks up its three views once at construction, so binding only sets their contents.
     */
    static class SellerPhoneViewHolder extends BaseViewHolder {

        TextView nameView;

        TextView phoneView;

        ImageView iconView;

        SellerPhoneViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            nameView = itemView.findViewById(R.id.name);
            phoneView = itemView.findViewById(R.id.phone);
            iconView = itemView.findViewById(R.id.icon);
        }
    }
}
