/*
 * Fills the hot-brand grid inside the hot-brand delegate: each cell loads a brand icon from its
 * URL and shows the brand name. Items are BrandInfo objects supplied through the base adapter's
 * data, and taps go to one OnBrandClickListener that the delegate sets on every bind.
 */
package com.lorrenix.bentley.source.adapter.search;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.entry.domain.BrandInfo;
import com.lorrenix.bentley.source.R;

class SearchHotBrandAdapter extends BaseRecyclerAdapter {

    public interface OnBrandClickListener {
        void onBrandClick(BrandInfo brandInfo);
    }

    private OnBrandClickListener listener;

    SearchHotBrandAdapter(Context context) {
        super(context);
    }

    void setOnBrandClickListener(OnBrandClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createBrandViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindBrand((SearchHotBrandAdapter.BrandViewHolder) holder, position);
    }


    static class BrandViewHolder extends BaseViewHolder {
        ImageView brandIcon;
        TextView brandName;

        BrandViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            brandIcon = itemView.findViewById(R.id.iv_brandIcon);
            brandName = itemView.findViewById(R.id.tv_brandName);
        }
    }

    @NonNull
    public BrandViewHolder createBrandViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BrandViewHolder(parent, R.layout.source_item_search_hot_brand);
    }

    public void bindBrand(@NonNull BrandViewHolder holder, int position) {
        // Items must be BrandInfo instances; the cast fails for anything else in the list.
        BrandInfo brand = (BrandInfo) getItem(position);
        ImageLoader2.load(getContext(), brand.mBrandUrl, holder.brandIcon);
        holder.brandName.setText(brand.mName);
        // The brand is captured per bind, but the listener field is read only when tapped, so a
        // listener set after binding is still the one called; it must be non-null by then.
        holder.itemView.setOnClickListener(v -> listener.onBrandClick(brand));
    }
}
