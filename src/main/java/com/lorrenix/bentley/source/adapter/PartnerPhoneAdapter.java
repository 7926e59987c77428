/*
 * Lists contacts with name, phone number and avatar, and passes a tapped row's phone number to an
 * outside listener. Binding is done in the adapter rather than in the holder, which only looks up
 * its three views.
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
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.domain.ContactInfo2;

public class PartnerPhoneAdapter extends BaseRecyclerAdapter {
    /**
     * Read when a row is tapped, not when it is bound, so a listener set after binding still gets
     * the taps.
     */
    private PartnerPhoneAdapter.OnPhoneCallListener phoneCallListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // createHolder ignores the view type and always builds a SellerPhoneHolder, so this cast
        // holds for every row.
        bindHolder((SellerPhoneHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PartnerPhoneAdapter(Context context) {
        super(context);
    }

    public void setOnPhoneCallListener(PartnerPhoneAdapter.OnPhoneCallListener listener) {
        this.phoneCallListener = listener;
    }

    @NonNull
    public SellerPhoneHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new SellerPhoneHolder(parent, R.layout.source_item_seller_phone);
    }

    public void bindHolder(@NonNull SellerPhoneHolder holder, int position) {
        final ContactInfo2 item = (ContactInfo2) getItem(position);
        holder.nameView.setText(item.name);
        holder.phoneView.setText(item.phone);
        ImageLoader2.load(getContext(), item.portraitImg, R.drawable.source_icon_user_normal, holder.iconView);
        // With no listener set, a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (phoneCallListener != null) {
                phoneCallListener.onPhoneCall(item.phone);
            }
        });
    }

    public interface OnPhoneCallListener {
        void onPhoneCall(String phone);
    }

    static class SellerPhoneHolder extends BaseViewHolder<ContactInfo2> {
        /**
         * These lookups run after the super constructor has inflated the row, so itemView is
         * already set.
         */
        TextView nameView =  itemView.findViewById(R.id.name);
        TextView phoneView = itemView.findViewById(R.id.phone);
        ImageView iconView = itemView.findViewById(R.id.icon);

        SellerPhoneHolder(ViewGroup view, @LayoutRes int res) {
            super(view, res);
        }
    }
}
