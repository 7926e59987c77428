/*
 * Adapts a list of Brand items into rows with a logo and name, grouped under sticky letter
 * headers. getHeaderId groups rows by the first character of brandLetter, and the header row shows
 * that letter text. Row taps go to the itemClickListener inherited from BaseRecyclerAdapter, which
 * receives the row's position.
 */
package com.lorrenix.bentley.basicbiz.carselect.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.basicbiz.carselect.adapter.holder.BrandViewHolder;
import com.lorrenix.bentley.basicbiz.carselect.adapter.holder.HeaderViewHolder;
import com.lorrenix.bentley.entry.domain.Brand;

public class SourceBrandAdapter extends BaseRecyclerAdapter implements StickyHeaderDecoration.IStickyHeaderAdapter {

    public SourceBrandAdapter(Context context) {
        super(context);
    }

    @NonNull
    public BrandViewHolder createBrandHolder(@NonNull ViewGroup parent, int viewType) {
        return new BrandViewHolder(parent);
    }

    public void bindBrand(@NonNull BrandViewHolder holder, final int position) {
        final Brand b = (Brand) getItem(position);
        holder.nameText.setText(b.brandName);
        ImageLoader2.load(getContext(), b.brandPic, R.color.bg_grey, holder.logoImage);
        // Reports the position captured at bind time. Taps are dropped while no listener is set.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public long getHeaderId(int position) {
        Brand b = (Brand) getItem(position);
        // The header id is the char code of the first letter, so 'A' gives 65. Rows next to each
        // other with the same initial share one header. brandLetter must be non-empty.
        return b.brandLetter.charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderHolder(parent);
    }

    public HeaderViewHolder createHeaderHolder(ViewGroup parent) {
        return new HeaderViewHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeader((HeaderViewHolder) holder, position);
    }

    public void bindHeader(HeaderViewHolder holder, final int position) {
        Brand b = (Brand) getItem(position);
        // The header shows the whole brandLetter string, while grouping uses only its first
        // character.
        holder.headerText.setText(b.brandLetter);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindBrand((BrandViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createBrandHolder(parent, viewType);
    }
}
